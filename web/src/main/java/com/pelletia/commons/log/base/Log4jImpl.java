package com.pelletia.commons.log.base;

import com.pelletia.commons.config.Config;
import com.pelletia.commons.log.ILogger;
import com.pelletia.commons.log.config.LogsConfig;

import org.apache.log4j.Logger;

/**
 * ILogger backed by a log4j Logger. Instances made with the public constructor hold no logger and
 * are usable only for getLogger.
 */
public class Log4jImpl implements ILogger {
    public static LogsConfig configs = null;
    /**
     * Loads and initializes every named configuration on the first getLogger. Not at class load:
     * this class is loaded while Spring still builds the "loggers" bean, whose configurations are
     * not set yet then.
     */
    private static synchronized LogsConfig configs() {
		if (configs == null) {
			configs = (LogsConfig) Config.getBean("loggers");
			configs.init();
		}
		return configs;
    }
    private Logger logger ;
    /**
     * Wraps a logger already obtained from log4j. Any other object fails the cast with
     * ClassCastException.
     */
    private Log4jImpl(Object l) {
        this.logger = (Logger) l;
	}
    /**
     * The logger stays null here, so the logging methods and getName on this instance throw
     * NullPointerException.
     */
    public Log4jImpl() {
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#debug(java.lang.Object, java.lang.Throwable)
	 */
	public void debug(Object message, Throwable t) {
		this.logger.debug(message, t);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#debug(java.lang.Object)
	 */
	public void debug(Object message) {
		this.logger.debug(message);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#error(java.lang.Object, java.lang.Throwable)
	 */
	public void error(Object message, Throwable t) {
		this.logger.error(message, t);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#error(java.lang.Object)
	 */
	public void error(Object message) {
		this.logger.error(message);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#fatal(java.lang.Object, java.lang.Throwable)
	 */
	public void fatal(Object message, Throwable t) {
		this.logger.fatal(message, t);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#fatal(java.lang.Object)
	 */
	public void fatal(Object message) {
		this.logger.fatal(message);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#getLogger(java.lang.String, java.lang.String)
	 */
	public ILogger getLogger(String name, String configName) {
		// The logger name is the config's log name plus "." plus the name. For example, "app" and
		// "loggerTest" give "app.loggerTest", which inherits the settings of the "app" logger in
		// the log4j hierarchy.
		String logName = configs().getConfig(configName).getLogName();
		return new Log4jImpl(Logger.getLogger(logName + "." + name));
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#getLogger(java.lang.String)
	 */
	public ILogger getLogger(String name) {
		// Uses the configuration registered under the default key.
		String logName = configs().getConfig(configs().getDefaultLogConfig()).getLogName();
		return new Log4jImpl(Logger.getLogger(logName + "." + name));
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#getLogger(java.lang.Class, java.lang.String)
	 */
	public ILogger getLogger(Class clazz, String configName) {
		String logName = configs().getConfig(configName).getLogName();
		// Uses the class name instead, e.g. "app.com.pelletia.Foo".
		return new Log4jImpl(Logger.getLogger(logName + "." + clazz.getName()));
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#getLogger(java.lang.Class)
	 */
	public ILogger getLogger(Class clazz) {
		String logName = configs().getConfig(configs().getDefaultLogConfig()).getLogName();
		return new Log4jImpl(Logger.getLogger(logName + "." + clazz.getName()));
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#getName()
	 */
	public String getName() {
		return this.logger.getName();
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#info(java.lang.Object, java.lang.Throwable)
	 */
	public void info(Object message, Throwable t) {
		this.logger.info(message, t);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#info(java.lang.Object)
	 */
	public void info(Object message) {
		this.logger.info(message);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#warn(java.lang.Object, java.lang.Throwable)
	 */
	public void warn(Object message, Throwable t) {
		this.logger.warn(message, t);
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.log.ILogger#warn(java.lang.Object)
	 */
	public void warn(Object message) {
		this.logger.warn(message);
	}
}
