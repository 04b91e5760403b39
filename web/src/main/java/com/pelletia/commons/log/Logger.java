/*
 * Wraps an ILogger and forwards every level method to it unchanged. The static getLogger overloads
 * fetch the "loggers" bean from Config as a LogsConfig, take its base ILogger, ask that for a
 * logger by name, by class, or by class or prefix plus a sub-name, and wrap the result. Each call
 * repeats the bean lookup and returns a new wrapper, so two calls with equal arguments give
 * distinct Logger objects.
 */
package com.pelletia.commons.log;

import com.pelletia.commons.config.Config;
import com.pelletia.commons.log.config.LogsConfig;

public class Logger {
  /**
   * Set only by the private constructor that the getLogger factories call.
   */
  private ILogger delegate = null;
  
    /**
     * 用delate来存放实际的Logger实现，Logger类接口为日志记录器标准接口。
     *
     */
  private Logger(ILogger logger){
      delegate = logger;
    }
  
    /**
     * Leaves delegate null; each logging method dereferences it without a check, so a Logger built
     * here throws NullPointerException when used.
     */
    public Logger() {
    }
    
    /**
   * Log a message with debug  level
   */
  public void debug(Object msg)
  {
      delegate.debug(msg);
  }
  /**
   * Log error information with debug level
   */
  public void debug(Object msg, Throwable exception)
  {
      delegate.debug( msg,exception);
  }
  /**
   * Log a message with error level
   */
  public void error(Object msg)
  {
      delegate.error(msg);
  }
  /**
   * Log error information with error level
   */
  public void error(Object msg, Throwable exception)
  {
      delegate.error( msg,exception);
  }
  /**
   * Log message with fatal level
   */
  public void fatal(Object msg)
  {
      delegate.fatal(msg);
  }
  /**
   * Log error information with fatal level
   */
  public void fatal(Object msg, Throwable exception)
  {
      delegate.fatal( msg,exception);
  }
    /**
     * 使用前缀和子任务名来获取Logger。
     */
  public static Logger getLogger(String logPrefix, String subProjectName){
    LogsConfig config = (LogsConfig)Config.getBean("loggers");
      // Prefix and sub-project name pass through in that order to ILogger's two-string getLogger.
      ILogger iLog = config.getLogger().getLogger(logPrefix,subProjectName);
      return new Logger(iLog);
    }
    
    /**
   * 根据名字获取Logger，形式为projectName.subProject.Module
   */
  public static Logger getLogger(String logName){
      LogsConfig config = (LogsConfig)Config.getBean("loggers");
      ILogger iLog = config.getLogger().getLogger(logName);
      return new Logger(iLog);
    }
    
    /**
   * 通过Class和名字获取Logger
   */
  public static Logger getLogger(Class paramClass, String subName){
      LogsConfig config = (LogsConfig)Config.getBean("loggers");
      // The class and sub-name are handed to the base ILogger, which decides how they form the
      // logger name.
      ILogger iLog = config.getLogger().getLogger(paramClass,subName);
      return new Logger(iLog);
    }
    
    /**
   * 通过Class来获取Logger
   */
  public static Logger getLogger(Class paramClass){
      LogsConfig config = (LogsConfig)Config.getBean("loggers");
      ILogger iLog = config.getLogger().getLogger(paramClass);
      return new Logger(iLog);
    }
    
  public String getName(){
      return delegate.getName();
  }
    /**
   * 输出info类型的信息
   */
  public void info(Object msg)
  {
      delegate.info(msg);
  }
  /**
   * 输出info类型的信息
   */
  public void info(Object msg, Throwable exception)
  {
      delegate.info(msg,exception);
  }
  
    /**
   * 输出warn类型的信息
   */
  public void warn(Object msg)
  {
      delegate.warn( msg);
  }
  /**
   * 输出warn类型的信息
   */
  public void warn(Object msg, Throwable exception)
  {
      delegate.warn( msg,exception);
  }
}
