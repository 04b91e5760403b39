package com.pelletia.commons.log;

/**
 * 抽象的日志接口，用于实现框架与具体日志实现之间的关系解耦。
 */
public interface ILogger {
  /**
   * Log a message with debug  level
   */
  public void debug(Object msg);
  
  /**
   * Log error information with debug level
   */
  public void debug(Object msg,Throwable exception);
  
  /**
   * Log a message with error level
   */
  public void error(Object msg);
  
  /**
   * Log error information with error level 
   */
  public void error(Object msg,Throwable exception);
  
  /**
   * Log message with fatal level
   */
    public void fatal(Object msg);
    
    /**
   * Log error information with fatal level
   */
    public void fatal(Object msg,Throwable exception);
  
  /**
   * Get a logger based on the given log name, e.g.
   * org.xxx.xxxxx.xxxxxx
   * , the log name is org.xxx.xxxx.xxxxxxx
   */
    public ILogger getLogger(String logName) ;
    
    /**
     * Get a logger based on the given class and the sub name
     */
    public ILogger getLogger(Class paramCls,String subName);
    
    /**
     * Get a logger based on the given class 
     */
    public ILogger getLogger(Class paramCls);
    /**
     * Logger.getLogger(logPrefix, subProjectName) calls this with the prefix as logName.
     */
    public ILogger getLogger( String logName,String subName ); 

    /**
     * Logger.getName returns this value unchanged.
     */
    public String getName();
    
    /**
   * Log a message with information level 
   */
    public void info(Object msg);
    
    /**
   * Log error information with info level 
   */
    public void info(Object msg,Throwable exception);
    
    /**
     * Log a message with warning  level
     */
    public void warn(Object msg);
    
    /**
     * Log error information with warning level
     */
    public void warn(Object msg,Throwable exception);
    

}
