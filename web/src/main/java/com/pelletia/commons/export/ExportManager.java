/*
 * Runs a configured export by key while capping how many exports run at once. The stream overloads
 * wait on a shared lock until the worker count is below the configured maximum, then take a slot.
 * Next they look up the element config, open its template file if one exists, and hand everything
 * to the processor the factory picks for the key. Afterwards they free the slot and close the
 * template. The file-name overloads resolve the output path, falling back to the configured
 * default, recreate the file and delegate to the stream overloads.
 */
package com.pelletia.commons.export;

import com.pelletia.commons.export.base.ExportProcessorFactory;
import com.pelletia.commons.export.config.ExportConfig;
import com.pelletia.commons.export.config.ExportElementConfig;
import com.pelletia.exception.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Iterator;

	public class ExportManager {
		/**
		 * Number of exports currently holding a slot; read and changed only inside
		 * synchronized(lock).
		 */
		private static int workerCount = 0;
		// guards workerCount and limits the number of concurrent exports
		private static Object lock = new Object();
		
		private ExportManager(){
			
		}
		/**
		 * Declared synchronized, so calls to this overload are serialized on the class; the slot
		 * count is still shared with the Iterator overload.
		 */
		public synchronized static void export(String pKey,OutputStream pOutputStream,ResultSet pResultSet) throws ExportException {
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pKey, "key");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pOutputStream, "outputStream");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pResultSet, "resultSet");
			
			InputStream templetStream = null;
			
			synchronized(lock){
				// Re-checked after every wake-up because notifyAll wakes all waiters and the limit
				// is read from config each time; with a max of 2 and 2 running, a third caller
				// waits until one finishes.
				while(workerCount >= ExportConfig.getExportConfig().getMaxWorkThreads()){
					try{
						lock.wait();
					}
					catch(InterruptedException e){
						// An interrupted waiter leaves before taking a slot, so the finally that
						// decrements is never reached for it.
						throw new ExportException(e);
					}
				}
				// Incremented before the try so each decrement in finally pairs with exactly one
				// increment.
				workerCount++;
			}
			try{
				ExportElementConfig config = ExportConfig.getExportConfig().getExportElementConfig(pKey);
				if(config == null)
					throw new ExportException("Export Element identified by '" +pKey+"' not exist!");
				// The template is optional: with no such file, templetStream stays null and the
				// processor gets null.
				File file = new File(config.getTempletFileName());
				if(file.exists())
					templetStream = new FileInputStream(file);
				ExportProcessorFactory.getExportProcessorFactory()
				.getExportProcessor(pKey)
				.export(templetStream,pOutputStream,config.getNameLabelPair(),pResultSet,config.getMaxSheetRows());
			}catch(FileNotFoundException e){
				// Opening can still fail after exists() if the file is unreadable or removed in
				// between.
				throw new ExportException(e);
			}finally{
				try{
					// The slot is freed before the template is closed, so a close failure still
					// releases it.
					synchronized(lock){
						workerCount--;
						lock.notifyAll();
					}
					if(templetStream != null)
						templetStream.close();
				}catch(IOException e){
					throw new ExportException(e);
				}
			}
		}
		/**
		 * Same flow as the ResultSet overload but without class-level synchronization; only the
		 * shared slot limit applies.
		 */
		public static void export(String pKey,OutputStream pOutputStream,Iterator pObjects) throws ExportException {
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pKey, "key");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pObjects, "objects");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pOutputStream, "outputStream");
			
			InputStream templetStream = null;
			
			synchronized(lock){
				while(workerCount >= ExportConfig.getExportConfig().getMaxWorkThreads()){
					try{
						lock.wait();
					}
					catch(InterruptedException e){
						throw new ExportException(e);
					}
				}
				workerCount++;
			}
			try{
				ExportElementConfig config = ExportConfig.getExportConfig().getExportElementConfig(pKey);
				if(config == null)
					throw new ExportException("Export Element identified by '" +pKey+"' not exist!");
				File file = new File(config.getTempletFileName());
				if(file.exists())
					templetStream = new FileInputStream(file);
				ExportProcessorFactory.getExportProcessorFactory().getExportProcessor(pKey).export(templetStream,pOutputStream,config.getNameLabelPair(),pObjects,config.getMaxSheetRows());
			}catch(FileNotFoundException e){
				throw new ExportException(e);
			}finally{
				try{
					synchronized(lock){
						workerCount--;
						lock.notifyAll();
					}
					if(templetStream != null)
						templetStream.close();
				}catch(IOException e){
					throw new ExportException(e);
				}
			}
		}
		/**
		 * Holds no slot itself; the stream overload it calls does the limiting.
		 */
		public static void export(String pKey,String pOutputFileName,ResultSet pResultSet) throws ExportException {
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pKey, "key");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pResultSet, "resultSet");
			ExportElementConfig config = ExportConfig.getExportConfig().getExportElementConfig(pKey);
			if(config == null)
				throw new ExportException("Export Element identified by '" +pKey+"' not exist!");
			// A blank name such as "  " trims to "" and also falls back to the configured output
			// file name.
			if(pOutputFileName == null || pOutputFileName.trim().equals(""))
				pOutputFileName = config.getOutputFileName();
			File file = new File(pOutputFileName);
			OutputStream output = null;
			try{
				// Any existing file is deleted and recreated so the export starts from an empty
				// file; if createNewFile returns false, output stays null and reaches the stream
				// overload's null check.
				if(file.exists())
					file.delete();
				if(file.createNewFile())
					output = new FileOutputStream(file);
				export(pKey,output,pResultSet);
				// Flushed here; closing happens in finally even when the export throws.
				output.flush();
			}catch(IOException e){
				throw new ExportException(e);
			}finally{
				try{
					if(output != null)
						output.close();
				}catch(IOException e){
					throw new ExportException(e);
				}
			}
		}
		/**
		 * Iterator counterpart of the method above with the same file handling.
		 */
		public static void export(String pKey,String pOutputFileName,Iterator pObjects) throws ExportException {
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pKey, "key");
			ExceptionUtil.throwIllegalArgumentExceptionWhenNull(pObjects, "objects");
			ExportElementConfig config = ExportConfig.getExportConfig().getExportElementConfig(pKey);
			if(config == null)
				throw new ExportException("Export Element identified by '" +pKey+"' not exist!");
			if(null == pOutputFileName || pOutputFileName.trim().equals(""))
				pOutputFileName = config.getOutputFileName();
			File file = new File(pOutputFileName);
			OutputStream output = null;
			try{
				if(file.exists())
					file.delete();
				if(file.createNewFile())
					output = new FileOutputStream(file);
				export(pKey,output,pObjects);
				output.flush();
			}catch(IOException e){
				throw new ExportException(e);
			}finally{
				try{
					if(output != null)
						output.close();
				}catch(IOException e){
					throw new ExportException(e);
				}
			}
		}
	}
