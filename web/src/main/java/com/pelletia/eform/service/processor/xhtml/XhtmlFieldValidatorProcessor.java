/*
 * Builds client-side validation for the merged XHTML form. It walks every text input whose id
 * starts with _0_, every textarea and every select, gives each a name equal to its id, and adds
 * one _eformValidatorGroup.add(...) line per field to a single StringBuffer passed through every
 * helper. The validator type comes from the field's datafmt attribute, and its arguments come from
 * permitEmpty, processReadonly, processFormat and processScope. processScope splits the field's
 * error condition into parts, which processExpression, isDigit, processRelElement and
 * processOperator turn into inverted comparisons. Required fields get a red asterisk, and the
 * finished script, ending with init(), is appended to the document root.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ErrorConditionUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XhtmlElementValidator;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * 此类描述的是从合并XHTML中，提取验证信息的类
 */
public class XhtmlFieldValidatorProcessor {

	public static void process(ServiceForm serviceForm) throws EFormException {
		//合并页面
		XMLElement rootElement = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();
		StringBuffer validatorContent = new StringBuffer("");
		// The group variable must be declared first, because every add(...) line written later
		// refers to it.
		validatorContent.append(" var _eformValidatorGroup = new ValidatorGroup('xdocForm',false)").append("\n");
		//处理input类型的元素
		String matcher = "//input[@type='text']";
		NodeList inputList = XmlDocumentUtil.selectNodes(rootElement,
				matcher, 0, serviceForm.getXhtmlNSResolver());
		// Only inputs whose id begins exactly with _0_ (indexOf == 0) are processed; an id with
		// _0_ later in the string is skipped.
		for (int i = 0; i < inputList.getLength(); i++) {
			XMLElement inputElement = (XMLElement) inputList.item(i);
			String id = inputElement.getAttribute("id");
			//加个过滤,只对重复节点内部的进行操作
			if(id.indexOf("_0_")==0)
			{
				//对于文本框设置name属性
				inputElement.setAttribute("name", id);
				//对其验证进行处理,加入到validatorContent字符串中
				inputValidatorProcess(serviceForm,inputElement,validatorContent);
			}
		}

		//处理文本域
		String matcher2="//textarea";
		NodeList textAreaList = XmlDocumentUtil.selectNodes(rootElement,
				matcher2, 0, serviceForm.getXhtmlNSResolver());
		// Unlike text inputs, textareas are not filtered by id prefix, so every textarea gets a
		// name and a validator.
		for (int i = 0; i < textAreaList.getLength(); i++) {
			XMLElement textareaElement = (XMLElement) textAreaList.item(i);
			//对于文本域设置name属性
			String id = textareaElement.getAttribute("id");
			textareaElement.setAttribute("name", id);
			inputValidatorProcess(serviceForm,textareaElement,validatorContent);
		}
		//判断其是否存在下拉框控件，如果存在则进行处理
		String matcher3="//select";
		NodeList selectList = XmlDocumentUtil.selectNodes(rootElement,
				matcher3, 0, serviceForm.getXhtmlNSResolver());
		for (int i = 0; i < selectList.getLength(); i++) {
			XMLElement selectElement = (XMLElement) selectList.item(i);
			String id = selectElement.getAttribute("id");
			//对于下拉框设置name属性
			selectElement.setAttribute("name", id);
			// Selects go through their own method, which writes a validator only for required
			// fields.
			selectValidatorProcess(serviceForm,selectElement,validatorContent);
		}
		// init() is written after all add(...) lines so the group sees every validator.
		validatorContent.append("_eformValidatorGroup.init();").append("\n");
		//将验证脚本附加到页面
		XMLElement validatorDivElement = (XMLElement) serviceForm.getXhtmlDocument().createElement("script");
		validatorDivElement.setAttribute("type", "text/javascript");
		validatorDivElement.setTextContent(validatorContent.toString());
		// The script element becomes the last child of the root, after all fields it refers to.
		rootElement.appendChild(validatorDivElement);
	}

	/**
	 * 这个是对于文本框的验证处理
	 * @param serviceForm
	 * @param inputElement
	 * @param validatorContent
	 */
	private static void inputValidatorProcess(ServiceForm serviceForm, XMLElement inputElement, StringBuffer validatorContent) throws EFormException{
		//文本框的验证变量必须为id，是唯一的
		String id = inputElement.getAttribute("id");
		// The label is the text after the last underscore, e.g. id _0_1_amount gives label amount;
		// an id without underscores is used whole.
		String label = "";
		//去掉最前面的序号
		if (id.indexOf("_") >= 0) {
			label = id.substring(id.lastIndexOf("_") + 1);
		}else{
			label = id;
		}
		boolean permitEmpty = false;
		permitEmpty = XhtmlElementValidator.permitEmpty(serviceForm,inputElement.getAttribute("xd:binding"));

		String readonly =processReadonly(serviceForm,inputElement);
		//构建参数，从xsn中获取验证信息
		String datafmt = inputElement.getAttribute(StringUtil.addColon(serviceForm.getXHTMLNamespacePrefix(),"datafmt"));
		//到xsn去获取对应的控件的errorConditions列表
		List errorConditions = ErrorConditionUtil.getErrorConditions(serviceForm,inputElement);
		//处理format
		String format = processFormat(errorConditions,datafmt);
		//处理scope
		String scope = processScope(serviceForm,errorConditions,inputElement);
		// format and scope must be computed before this clear, since both read the list returned
		// by ErrorConditionUtil.
		errorConditions.clear();
		errorConditions = null;
		//判断是否为数字
		if(datafmt.indexOf("number")>0)
		{
			StringBuffer validatorStr = new StringBuffer("   _eformValidatorGroup.add(");
			if(datafmt.indexOf("numDigits:0")>0)
			{
				// For example, with no error conditions and numDigits:0 the line written is
				// _eformValidatorGroup.add( new
				// IntegerValidator('_0_1_amount','amount','false','0,16','','false','false'));
				// when the field is required and not read-only.
				validatorStr.append(new StringBuffer(" new IntegerValidator('").append(id).append("','").append(label).append("'").toString());
			}
			else
			{
				validatorStr.append(new StringBuffer(" new DecimalValidator('").append(id).append("','").append(label).append("'").toString());
			}

			//如果设置了不允许为空，则显示红色*
			validatorStr.append(new StringBuffer(",'").append(permitEmpty).append("','").append(format).append("','").append(scope).append("','false'").toString());
			// The asterisk goes beside the field only when the binding does not permit empty
			// values.
			if (!permitEmpty) {
				attachNotEmptyTip(inputElement);
			}
			// The last argument is 'true' only for xd:disableEditing equal to yes, which also
			// replaces the class attribute with readonly. A blank or any other value gives
			// 'false'.
			if(readonly!=null&&!readonly.trim().equals(""))
			{
				if(readonly.equals("yes"))
				{
					validatorStr.append(",'true'");
					//设置readonly属性
					inputElement
							.setAttribute("class", "readonly");
					inputElement.setAttribute("readonly", "true");
				}
				else
				{
					validatorStr.append(",'false'");
				}
			}
			else
			{
				validatorStr.append(",'false'");
			}
			validatorStr.append("));");
			validatorContent.append(validatorStr.toString());
			validatorContent.append("\n");
		}
		else if(datafmt.indexOf("datetime")>0)
		{
			//判断是短日期还是长日期,目前长短日期采用同一格式
			String dataformat = "yyyy-mm-dd hh:mi:ss";
			// Short and long dates use the same format; Short Date only removes the size
			// attribute.
			if(datafmt.indexOf("Short Date")>0)
			{
				dataformat = "yyyy-mm-dd hh:mi:ss";
				//重置大小
				inputElement.removeAttribute("size");
			}
			StringBuffer validatorStr = new StringBuffer(new StringBuffer(
			"   _eformValidatorGroup.add(new DateTimeValidator('").append(id).append("','").append(label).append("'").toString());
			// Unlike the number and text branches, the DateTimeValidator call has no literal
			// 'false' between scope and the read-only flag.
			validatorStr.append(new StringBuffer(
			"   ,'").append(permitEmpty).append("','").append(dataformat).append("','").append(scope).append("' ").toString());
			if (!permitEmpty) {
				attachNotEmptyTip(inputElement);
			}
			if(readonly!=null&&!readonly.trim().equals(""))
			{
				if(readonly.equals("yes"))
				{
					validatorStr.append(",'true'");
					//设置readonly属性
					inputElement
							.setAttribute("class", "readonly");
					inputElement.setAttribute("readonly", "true");
				}
				else
				{
					validatorStr.append(",'false'");
				}
			}
			else
			{
				validatorStr.append(",'false'");
			}

			validatorStr.append("));");
			validatorContent.append(validatorStr.toString());
			validatorContent.append("\n");
		}
		else if(datafmt.indexOf("date")>0)
		{
			//判断是短日期还是长日期,目前长短日期全部采用yyyy-mm-dd格式
			String dataformat = "yyyy-mm-dd";
			// Date fields always use yyyy-mm-dd, and here the size attribute is kept.
			if(datafmt.indexOf("Short Date")>0)
			{
				dataformat = "yyyy-mm-dd";
			}
			StringBuffer validatorStr = new StringBuffer(new StringBuffer(
			"   _eformValidatorGroup.add(new DateValidator('").append(id).append("','").append(label).append("'").toString());
			validatorStr.append(new StringBuffer(
			 "  ,'").append(permitEmpty).append("','").append(dataformat).append("','").append(scope).append("' ").toString());

			if (!permitEmpty) {
				attachNotEmptyTip(inputElement);
			}
			if(readonly!=null&&!readonly.trim().equals(""))
			{
				if(readonly.equals("yes"))
				{
					validatorStr.append(",'true'");
					//设置readonly属性
					inputElement
							.setAttribute("class", "readonly");
					inputElement.setAttribute("readonly", "true");
				}
				else
				{
					validatorStr.append(",'false'");
				}
			}
			else
			{
				validatorStr.append(",'false'");
			}

			validatorStr.append("));");
			validatorContent.append(validatorStr.toString());
			validatorContent.append("\n");
		}
		else if(datafmt.indexOf("time")>0)
		{
			// Time-only fields get no validator and no asterisk, but keep the name set by process.
			return;
		}
		else
		{
			// Plain text falls here; its format comes from processFormat, which gives 0,99999 when
			// no format condition exists.
			StringBuffer validatorStr = new StringBuffer(new StringBuffer(
			"   _eformValidatorGroup.add(new TextValidator('").append(id).append("','").append(label).append("'").toString());
			validatorStr.append(new StringBuffer(
			 "   ,'").append(permitEmpty).append("','").append(format).append("','").append(scope).append("','false' ").toString());

			if (!permitEmpty) {
				attachNotEmptyTip(inputElement);
			}
			if(readonly!=null&&!readonly.trim().equals(""))
			{
				if(readonly.equals("yes"))
				{
					validatorStr.append(",'true'");
					//设置readonly属性
					inputElement
							.setAttribute("class", "readonly");
					inputElement.setAttribute("readonly", "true");
				}
				else
				{
					validatorStr.append(",'false'");
				}
			}
			else
			{
				validatorStr.append(",'false'");
			}

			validatorStr.append("));");
			validatorContent.append(validatorStr.toString());
			validatorContent.append("\n");
		}
	}

	/**
	 * 这个是对于下拉框的验证
	 * @param serviceForm
	 * @param selectElement
	 * @param validatorContent
	 * @throws EFormException
	 */
	private static void selectValidatorProcess(ServiceForm serviceForm, XMLElement selectElement, StringBuffer validatorContent) throws EFormException{
		//下拉框的验证变量必须为id，是唯一的
		String id = selectElement.getAttribute("id");
		String label = "";
		//去掉最前面的序号
		if (id.indexOf("_") >= 0) {
			label = id.substring(id.lastIndexOf("_") + 1);
		}
		else
		{
			label = id;
		}
		//如果在下拉框上回车，则直接切换到下一个控件
		selectElement.setAttribute("onkeydown", "if(window.event.keyCode==13){window.event.keyCode=9;}");
		boolean permitEmpty = false;
		permitEmpty = XhtmlElementValidator.permitEmpty(serviceForm,selectElement.getAttribute("xd:binding"));
		//如果不能允许为空，则添加验证脚本
		if (!permitEmpty) {
			attachNotEmptyTip(selectElement);
			StringBuffer validatorStr = new StringBuffer("   _eformValidatorGroup.add(");
			validatorStr.append(new StringBuffer(" new SelectValidator('").append(id).append("','").append(label).append("'").toString());
			//下拉框不需要输入规则metacharacter为空
			validatorStr.append(new StringBuffer(",'").append(permitEmpty).append("','','','false'").toString());
			// The read-only flag is read straight from xd:disableEditing, not through
			// processReadonly.
			String readonly =selectElement.getAttribute("xd:disableEditing");
			if(readonly!=null&&!readonly.trim().equals(""))
			{
				if(readonly.equals("yes"))
				{
					validatorStr.append(",'true'");
					//设置readonly属性
					selectElement
							.setAttribute("class", "readonly");
					selectElement.setAttribute("readonly", "true");
				}
				else
				{
					validatorStr.append(",'false'");
				}
			}
			else
			{
				validatorStr.append(",'false'");
			}
			validatorStr.append("));");
			validatorContent.append(validatorStr);
			validatorContent.append("\n");

		}
	}

	/**
	 * 
	 * 函数功能说明: 在元素后添加红色*
	 * 
	 * @param element
	 */
	private static void attachNotEmptyTip(XMLElement element) {
		Node parentNode = element.getParentNode();
		XMLElement notEmptyElement = new XMLElement("font");
		notEmptyElement.setAttribute("color", "red");
		notEmptyElement.setTextContent("*");
		// The asterisk becomes the parent's last child, so it sits right after the element only
		// when that element is the last child.
		parentNode.appendChild(notEmptyElement);
	}
	/**
	 * 这个方法该函数主要用于获取格式信息，首先从errorConditions中获取format信息，
	 * 如果获取不到，则根据datafmt确定格式信息
	 * @param errorConditions
	 * @param datafmt
	 * @return
	 */
	private static String processFormat(List errorConditions,String datafmt)
	{
		//遍历数组返回format
		String result ="";
		// The first condition whose expression contains format( after position 0 wins; later ones
		// are ignored.
		for (int i = 0; i < errorConditions.size(); i++) {
			ErrorCondition errorCondition=(ErrorCondition)errorConditions.get(i);
			//获取expression
			if(errorCondition.getExpression().indexOf("format(")>0)
			{
				// For an expression such as x format(16,2), the text between format( and the next
				// ) is kept, giving 16,2.
				result = errorCondition.getExpression();
				//去掉前面
				result = result.substring(result.indexOf("format(")+7);
				//去掉后面
				result = result.substring(0,result.indexOf(")"));
				break;

			}

		}
		// With no format condition, the result is derived from datafmt instead.
		if(result.equals(""))
		{
			//如果是数字类型处理方法
			if(datafmt.indexOf("number")>0){
				//Integer
				if(datafmt.indexOf("numDigits:0")>0)
				{
					result = "0,16";
				}
				//如果是set to Auto
				else if(datafmt.indexOf("numDigits:auto")>0)
				{
					result = "16,2";
				}
				else{
					// The digit count is read between numDigits: and the next semicolon, so
					// numDigits:3; gives 16,3.
					String temp = datafmt.substring(datafmt.indexOf("numDigits:")+"numDigits:".length());
					temp = temp.substring(0,temp.indexOf(";"));
					result = new StringBuffer("16,").append(temp).toString();
				}
			}
			else if(datafmt.indexOf("datetime")>0||datafmt.indexOf("date")>0||datafmt.indexOf("time")>0)

			{
				// Date and time fields return an empty format.
				return result;

			}
			else{
				result = "0,99999"	;
			}
		}
		return result;
	}
	/**
	 * 这个函数主要用于处理scope的验证，返回以逗号分隔的条件表达式
	 * @param serviceForm
	 * @param errorConditions
	 * @param inputElement
	 * @return
	 * @throws EFormException 
	 */
	private static String processScope(ServiceForm serviceForm,List errorConditions,XMLElement inputElement) throws EFormException
	{
		StringBuffer result = new StringBuffer();
		//expressions
		String[] expressions = null;
		//expression
		String expression;
		ErrorCondition errorCondition=null;
		//获取[or,and]集
		for(int i=0;i<errorConditions.size();i++)
		{
			errorCondition=(ErrorCondition)errorConditions.get(i);
			//获取expression
			//过滤,去掉包含format的
			expression=errorCondition.getExpression();
			if(expression.indexOf("format(")>0)
			{
				continue;
			}
			// Each split replaces every " and " at once, so the loop runs at most once; " or " is
			// handled the same way below. Both become | separators.
			while(expression.indexOf(" and ")>0)
			{
				//寻找到了and,则重新分配expressions，先是把expresssion分成两个部分
				String[] exprs=expression.split(" and ");
				//string[0]
				expression = exprs[0];
				for(int j=1;j<exprs.length;j++){
					expression=expression+"|"+exprs[j];
				}
			}
			//判断是否有or
			while(expression.indexOf(" or ")>0)
			{
				//寻找到了or,则重新分配expressions，先是把expresssion分成两个部分
				String[] exprs = expression.split(" or ");
				//string[0]
				expression = exprs[0];
				for(int j=1;j<exprs.length;j++){
					expression=expression+"|"+exprs[j];
				}
			}
			//消除空格然后重新分配数组
			expression=expression.replaceAll(" ","");
			StringTokenizer expressionTokens = new StringTokenizer(expression, "|");
			expressions=new String[expressionTokens.countTokens()];
			int j=0;
			while(expressionTokens.hasMoreTokens())
			{
				expressions[j]=expressionTokens.nextToken();
				j++;
			}
			break;
		}
		// With no usable condition, the scope is empty.
		if(expressions==null)
		{
			return "";
		}
		//遍历数据
		expression = com.pelletia.util.StringUtil.trim(expressions[0]);
		// For . < 5 or . > 100 the parts are .<5 and .>100, which processExpression turns into
		// >=5, and <=100, respectively.
		processExpression(serviceForm,errorCondition,expression,result,inputElement);
		//遍历后面
		for(int i=1;i<expressions.length;i++)
		{
			expression = com.pelletia.util.StringUtil.trim(expressions[i]);
			processExpression(serviceForm,errorCondition,expression,result,inputElement);
		}
		String rs = result.toString();
		// Drops the trailing comma that processExpression writes after each entry, giving
		// >=5,<=100.
		rs = rs.substring(0,rs.length()-1);
		return rs;
	}
	/**
	 *
	 * 函数功能说明:将expression转换成result，如果结果是相对的，则需要转成绝对的
	 * 
	 * @param serviceForm
	 * @param errorCondition
	 * @param expression
	 * @param result
	 * @param xhtmlElement
	 */
	private static void processExpression(ServiceForm serviceForm,
			ErrorCondition errorCondition, String expression,StringBuffer result,XMLElement xhtmlElement) throws EFormException {
		// For string_compare parts, the text after the first ) up to the last 0 becomes the
		// operator prefix. A relative ../ path or the quoted literal is then appended to it.
		if(expression.indexOf("string_compare")>=0)
		{
			//处理string_compare
			//判断content还是相对路径，如果是相对路径的话
			if(expression.indexOf("../")>0)
			{
				String expr = expression.substring(expression.indexOf("../"),expression.indexOf(")"));
				expr = expression.substring(expression.indexOf(")")+1,expression.lastIndexOf("0"))+expr;
				//重新赋值
				expression=expr;
			}
			else
			{
				String expr = expression.substring(expression.indexOf("\"")+1,expression.lastIndexOf("\""));
				expr = expression.substring(expression.indexOf(")")+1,expression.lastIndexOf("0"))+expr;
				//重新赋值
				expression=expr;
			}
		}
		else
		{
			//格式化expression
			expression = expression.substring(expression.indexOf(".")+1);
		}
		// For other parts, everything up to and including the first dot was removed, so .<5 became
		// <5. A part that leaves nothing adds no entry.
		if(expression.equals(""))
		{
			return;
		}
		//判断是相对路径还是绝对路径,如果是相对路径的话，首先进行转换来获取field。
		if(!isDigit(expression))
		{
			if(expression.indexOf("..")>=0)
			{
				// A relative path is replaced by a $-prefixed id of the matching field in the same
				// repeated block.
				expression = processRelElement(serviceForm,errorCondition,expression,xhtmlElement);
			}
			// Quotes are removed so literal values appear bare in the script argument.
			expression = expression.replaceAll("\"", "");
			expression = processOperator(expression);
			//格式化expression
			result.append(expression).append(",");
		}
		else
		{
			//格式化宏判断
			expression=processOperator(expression);
			// Numeric bounds are only inverted and appended, with no path resolution.
			result.append(expression).append(",");
		}

	}
	/**
	 *
	 * 函数功能说明: 处理一下运算符，由于传进来的表达式是不满足的，所以在这里要将其反转
	 * @param expression
	 * @return
	 */
	private static String processOperator(String expression)
	{
		if(expression.equals(""))
		{
			return "";
		}
		// Two-character operators are checked first, since >= also starts with >. Each operator is
		// inverted, e.g. <5 becomes >=5 and =0 becomes !=0.
		if(expression.substring(0, 2).equals(">="))
		{
			expression = "<"+expression.substring(2);
		}
		else if(expression.substring(0, 2).equals("<="))
		{
			expression = ">"+expression.substring(2);
		}
		else if(expression.substring(0, 2).equals("!="))
		{
			expression = "="+expression.substring(2);
		}
		else if(expression.substring(0, 1).equals(">"))
		{
			expression = "<="+expression.substring(1);
		}else if(expression.substring(0, 1).equals("<"))
		{
			expression = ">="+expression.substring(1);
		}else if(expression.substring(0, 1).equals("="))
		{
			expression = "!="+expression.substring(1);
		}
		return expression;
	}
	/**
	 *
	 * 函数功能说明: 判断去掉运算符后是否为纯数字
	 * @param expression
	 * @return
	 */
	private static boolean isDigit(String expression)
	{
		if(expression.substring(0, 2).equals(">="))
		{
			expression = expression.substring(2);
		}
		else if(expression.substring(0, 2).equals("<="))
		{
			expression = expression.substring(2);
		}
		else if(expression.substring(0, 2).equals("!="))
		{
			expression = expression.substring(2);
		}
		else if(expression.substring(0, 1).equals(">"))
		{
			expression = expression.substring(1);
		}else if(expression.substring(0, 1).equals("<"))
		{
			expression = expression.substring(1);
		}else if(expression.substring(0, 1).equals("="))
		{
			expression = expression.substring(1);
		}
		// Only unsigned whole numbers pass: 5.5 or -3 are treated as paths or literals. The
		// anchors make find() test the whole string.
		String regEx = "^[0-9]+$";
		//编译给定的正则表达式
		Pattern pattern = Pattern.compile(regEx);
		//创建 给定输入与此模式 的匹配器
		Matcher matcher = pattern.matcher(expression);
		return matcher.find();
	}
	/**
	 *
	 * 函数功能说明:处理相对路径
	 * 
	 * @param serviceForm
	 * @param errorCondition
	 * @param expression
	 * @param xhtmlElement
	 * @return
	 * @throws EFormException
	 */
	private static String processRelElement(ServiceForm serviceForm,
			ErrorCondition errorCondition, String expression,
			XMLElement xhtmlElement) throws EFormException {
		// The element's index is its id up to the last underscore, e.g. _0_1_amount gives _0_1.
		String newExpression = "";
		//获取xhtmlElement的id，判断其空间
		String id = xhtmlElement.getAttribute("id");
		//格式化id，只获取索引
		String idIndex = id.substring(0,id.lastIndexOf("_"));
		//获取元素match
		String match = errorCondition.getMatch();
		//获取值
		match = match.substring(match.lastIndexOf("/")+1);
		//遍历所有xhtmlElement
		XMLElement parentElement = null;
		// Candidates are any elements whose id contains the last step of the condition's match
		// path.
		String matcher = new StringBuffer("//*[@id[contains(., '").append(match).append("')]]").toString();
		XMLElement rootElement = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();
		NodeList nodeList = XmlDocumentUtil.selectNodes(rootElement, matcher, 0, serviceForm.getXhtmlNSResolver());
		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement matchElement = (XMLElement) nodeList.item(i);
			String matchElementId = matchElement.getAttribute("id");
			String matchElementIndex = matchElementId.substring(0,matchElementId.lastIndexOf("_")+1);
			// Each candidate's id up to and including its last underscore is compared. The last
			// matching candidate in document order becomes the parent, because the loop does not
			// break.
			if(idIndex.startsWith(matchElementIndex))
			{
				parentElement = matchElement;
			}
		}
		//如果parentElement为空则返回expression
		if(parentElement==null)
		{
			// Without a matching parent, the expression is returned unresolved.
			return expression;
		}
		String parentId = parentElement.getAttribute("id");
		//获取索引字符串
		String parentElementIndex = parentId.substring(0,parentId.lastIndexOf("_")+1);
		//获取expression最后一个节点的字符串
		String expressionElementName = expression.substring(expression.lastIndexOf("/")+1);
		//寻找子节点中START_WITH
		matcher=new StringBuffer(".//*[@id[contains(., '").append(expressionElementName).append("')]]").toString();
		// Searches only the parent's descendants for ids containing the last step of the
		// expression's path.
		nodeList = XmlDocumentUtil.selectNodes(parentElement, matcher, 0, serviceForm.getXhtmlNSResolver());
		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement childElement = (XMLElement) nodeList.item(i);
			//从id里面取出索引
			String childId = childElement.getAttribute("id");
			//截取
			String childElementIndex = childId.substring(0,childId.lastIndexOf("_")+1);
			// For example, <../limit with child id _0_2_limit under parent _0_group becomes
			// <$_0_2_limit.
			if(childElementIndex.startsWith(parentElementIndex))
			{
				//从0-expression.indexOf("..")即为前面的路径
				newExpression = expression.substring(0,expression.indexOf(".."))+"$"+childId;
				break;
			}
		}
		// Empty if no child matched, which makes processExpression add an empty entry.
		return newExpression;
	}
	/**
	 * 
	 * 函数功能说明: 获取处理readonly
	 * 
	 * @param serviceForm
	 * @param element
	 * @return
	 */
	private static String processReadonly(ServiceForm serviceForm,
			XMLElement element) {
		// A non-blank xd:disableEditing value is returned as is; callers compare it with yes.
		String result = element.getAttribute("xd:disableEditing");
		//判断是否存在
		if(result != null && !result.trim().equals("")){
			return result;
		}
		//获取主视图
		View defaultView = serviceForm.getXsnContainer().getDefaultView(serviceForm.getDefaultViewId());

		//获取xml对象
		defaultView.getXslXMLDocument();

		// Without that attribute the result is empty, which callers treat as not read-only.
		return "";
	}
}
