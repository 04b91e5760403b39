/*
 * Copies the parameters defined by the parameter tag configuration of each listed module into the
 * parameter module, reporting progress to out. Reference configs and configs with any other
 * manager class are only reported for manual work. For SQL- or config-managed classes, the class
 * is looked up by name or created with the module as its type. Then every parameter of its data
 * set that has a name or code becomes a new param. Failures to save a class or a param are
 * swallowed, so the run goes on to the next one.
 */
package com.pelletia.parammain.util;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterConfig;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.param.config.ParametersConfig;
import com.pelletia.commons.param.config.RefParameterConfig;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.base.BaseParamClass;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于将参数标签配置文件中的配置导入到参数模块内中。
 */
public class ParamTagConfigImportUtil {
	/**
	 * 用于将List中包含的导入模块集合中的参数配置导入参数模块。 说明：只导入参数模块中没有的参数，已存在的不变（不修改不删除）。
	 * 
	 * @param moduleNames
	 *            需要导入的模块集合。
	 * @throws Exception
	 *             由于模块或配置方法xml中有错误的配置而引起。
	 */
       public static void importModules(List moduleNames,PrintWriter out) throws Exception {
		for(int i=0; i<moduleNames.size(); i++) {
			String moduleName = (String)moduleNames.get(i);
			ParametersConfig parametersConfig=ParametersConfig.getParametersConfig(moduleName);
			Map parameterConfigs=parametersConfig.getParametersConfig();
			Iterator paramClassNames = parameterConfigs.keySet().iterator();
			while(paramClassNames.hasNext()) {
			   String className = (String)paramClassNames.next();
			   ParameterConfig parameterConfig = parametersConfig.getParameterConfig(className);
			   // Reference configs are never imported, only listed.
			   if(parameterConfig instanceof RefParameterConfig) {
			      out.println(new StringBuffer("NEED ADDED MANUALLY: RefParameterConfig: Module[").append(moduleName).append("] ClassName[").append(className).append("]<br>").toString());
			   } else if(parameterConfig.getManagerClass().equals("com.pelletia.commons.param.base.SQLParameterManager") || parameterConfig.getManagerClass().equals("com.pelletia.commons.param.base.ConfigParameterMananger")) {
			      //如果参数类型已经配置了，则判断模块是否和原来配置的一致以用于检查。
			      if(parameterConfig instanceof SQLParameterConfig) {
			         // SQL-backed classes are still imported, only flagged for checking.
			         out.println(new StringBuffer("NEED CONFIRM: SQLParameterConfig: Module[").append(moduleName).append("] ClassName[").append(className).append("]<br>").toString());
			      }
			      BaseParamClass baseParamClass = null;
			      try {
			         // A lookup that throws is treated as not found, so a new class is created.
			         baseParamClass = (BaseParamClass)BaseParamClass.getParamClassByName(className);
			         //如果模块和原来配置的不同。
			         if(baseParamClass != null && !moduleName.equals(baseParamClass.getType())) {
			            // A class already defined under another module is reused as it is; only a
			            // notice is printed.
			            out.println(new StringBuffer("NEED CONFIRM: DEFINED: Module[").append(moduleName).append("] ClassName[").append(className).append("]").append(" Define Module[").append(baseParamClass.getType()).append("]<br>").toString());
			         }
			      } catch (Throwable e) {
			         baseParamClass = null;
			      }
			      if(baseParamClass == null) {
			         // A new class gets the config key as both its name and its display, and the
			         // module as its type.
			         baseParamClass = new BaseParamClass();
			         baseParamClass.setName(className);
			         baseParamClass.setType(moduleName);
			         baseParamClass.setDisplay(className);
			         try {
			            baseParamClass.save();
			         } catch (Throwable e1) {
				        e1.printStackTrace();
			         } 
			      }
			      ParameterDataSet parameterDataSet = null;
			      try {
			         // The data set key is the module and class joined by a dot, e.g. module "crm"
			         // and class "region" give "crm.region".
			         parameterDataSet = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(new StringBuffer(String.valueOf(moduleName)).append(".").append(className).toString(), null);
			      } catch (Throwable e1) {
			    	  e1.printStackTrace();
				      out.println(new StringBuffer("WARNNING: NO_ANY_DATA: Module[").append(moduleName).append("] ClassName[").append(className).append("]<br>").toString());
				      continue;
				  }
			      Iterator parameters = parameterDataSet.getParameters();
			      // An empty data set is reported as an error; the loop below then simply does
			      // nothing.
			      if(!parameters.hasNext()) {
			         out.println(new StringBuffer("ERROR: EXCEPTION: Module[").append(moduleName).append("] ClassName[").append(className).append("]<br>").toString());
			      }
			      while(parameters.hasNext()) {
			         Parameter parameter = (Parameter)parameters.next();
			         Param param;
			         // The name is preferred as the new param's name and the code is the fallback;
			         // a parameter with neither is skipped.
			         if(parameter.getName() != null && !parameter.getName().equals("")) {
			            param = baseParamClass.createParam(parameter.getName());
			         } else if(parameter.getCode() != null && !parameter.getCode().equals("")) {
			            param = baseParamClass.createParam(parameter.getCode());
			         } else {
			        	continue;
			         }
			         // Every imported param gets this fixed user id.
			         param.setUserId("00000000000");
			         param.setCode(parameter.getCode());
			         // briefName always takes the parameter's name, even when the code was used as
			         // the name.
			         param.setBriefName(parameter.getName());
			         try {
			            param.save();
			         } catch (Throwable e2) {
			         }
			      }
			      // Flushed per class so progress appears while the import runs.
			      out.flush();
			   } else {
			      out.println(new StringBuffer("NEED ADDED MANUALLY: User defined ManagerClass: Module[").append(moduleName).append("] ClassName[").append(className).append("]<br>").toString());
			   }
			}
		}
	}
}
