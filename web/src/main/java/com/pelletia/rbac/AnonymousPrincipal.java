package com.pelletia.rbac;

/**
 *
 *
 * An anonymous Principal.
 *
 * @see AnonymousUser
 *
 */

public class AnonymousPrincipal implements Principal
{

  /**
   * This is the single shared instance; the private constructor prevents others from being made.
   */
  public final static AnonymousPrincipal anonymousPrincipal = new AnonymousPrincipal();

  private final static long serialVersionUID = 1L;

  private AnonymousPrincipal()
  {
  }

  /**
   *
   * Compares this anonymous principal with another object.
   *
   * @param another
   *          The object to compare with.
   * @return return true is the same as another object.
   */

  public boolean equals(Object another)
  {
    if (this == another) return true;
    if (!(another instanceof AnonymousPrincipal)) return false;
    AnonymousPrincipal principal = (AnonymousPrincipal) another;
    // The name is always "anonymous", so any two AnonymousPrincipal objects compare equal.
    if (principal.getName().equals(this.getName()))
      return true;
    else
      return false;
  }

  public int hashCode()
  {
    return getName().hashCode();
  }

  /**
   *
   * Return the anonymous principal
   *
   * @return The anonymous principal
   */

  public final static Principal getAnonymousePrincipal()
  {
    return anonymousPrincipal;
  }

  /**
   * Get the name of the anonymous user.
   * @return the name of the anonymous user.
   */

  public String getName()
  {
    return "anonymous";
  }

  /**
   * Convert the principal to String.
   * @return The String value of the principal.
   */

  public String toString()
  {
    return "anonymous";
  }
}
