/*
 * Lazily created singleton that maps an export key to its configured processor class name. It
 * returns a cached instance for that name or instantiates the class by reflection.
 */
package com.pelletia.commons.export.base;

import com.pelletia.commons.export.ExportException;
import com.pelletia.commons.export.ExportProcessor;
import com.pelletia.commons.export.config.ExportConfig;
import com.pelletia.commons.export.config.ExportElementConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

	public class ExportProcessorFactory {
		private static ExportProcessorFactory factory = null;
		private Map processors = new HashMap();
		
		private ExportProcessorFactory(){
			
		}
		public ExportProcessor getExportProcessor(String pKey) throws ExportException {
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pKey, "key");
			ExportElementConfig config = ExportConfig.getExportConfig().getExportElementConfig(pKey);
			if(config == null)
				throw new ExportException("Export config identified by '" + pKey
				+ "' not exist," + "please check configuration "
				);
			// Processors are keyed by class name, not export key, so keys sharing a class share
			// one entry.
			ExportProcessor processor = (ExportProcessor)processors.get(config.getExportProcessor());
			if(processor == null){
				processor = createProcessor(config.getExportProcessor());
			}
			return processor;
		}
		public static ExportProcessorFactory getExportProcessorFactory(){
			// Created on the first call and reused afterwards.
			if(factory == null)
				factory = new ExportProcessorFactory();
			return factory;
		}
		/**
		 * The class needs an accessible no-argument constructor; load, access and instantiation
		 * failures become ExportException, while a class not implementing ExportProcessor fails on
		 * the cast.
		 */
		private static ExportProcessor createProcessor(String pName) throws ExportException {
			ExportProcessor processor = null;
			try {
				Class clazz = Class.forName(pName);
				processor = (ExportProcessor)clazz.newInstance();
			} catch (ClassNotFoundException e) {
				throw new ExportException(e);
			} catch (IllegalAccessException e) {
				throw new ExportException(e);
			} catch (InstantiationException e) {
				throw new ExportException(e);
			}
			return processor;
		}
	}
