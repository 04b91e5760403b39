/*
 * A message-creation condition that accepts every context; canBeCreated ignores its argument and
 * always returns true.
 */
package com.pelletia.message.base;

import com.pelletia.message.MessageCreateCondition;
import com.pelletia.message.MessageCreateContext;
import com.pelletia.message.MessageException;

public class MutableTrueMessageCreateCondition implements MessageCreateCondition {
  public boolean canBeCreated(MessageCreateContext context) throws MessageException {
    return true;
  }
}
