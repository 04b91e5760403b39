<%@ page contentType="text/html; charset=GBK" %>
<%@ taglib uri="/WEB-INF/pelletia-commons.tld" prefix="pc" %>
<html>
<head><title>Forms and inputs</title>
<pc:theme/>
</head>
<body>
<h2>Forms and inputs</h2>
<jsp:useBean id="agreement" class="java.util.HashMap"/>
<pc:form action="/commons/validatorTest" styleId="validatorForm">
<table>
<tr><td>Text</td><td><pc:text property="text" label="Text" validator="text(1,20)" notEmpty="true" styleId="text"/></td></tr>
<tr><td>Date</td><td><pc:calendarInput property="date" label="Date" validator="date" styleId="date" cols="10"/></td></tr>
<tr><td>Date and time</td><td><pc:calendarInput property="dateTime" label="Date and time" validator="dateTime" styleId="dateTime" showSpinnerTimer="true" clickPopup="true" cols="19"/></td></tr>
<tr><td>Decimal</td><td><pc:text property="decimal" label="Decimal" validator="decimal(8,2)" styleId="decimal"/></td></tr>
<tr><td>Digits</td><td><pc:text property="digit" label="Digits" validator="digit" styleId="digit"/></td></tr>
<tr><td>E-mail</td><td><pc:text property="email" label="E-mail" validator="email" notEmpty="true" styleId="email"/></td></tr>
<tr><td>Identity card</td><td><pc:text property="idcard" label="Identity card" validator="idcard" styleId="idcard"/></td></tr>
<tr><td>Integer</td><td><pc:text property="integer" label="Integer" validator="integer" styleId="integer"/></td></tr>
<tr><td>Postcode</td><td><pc:text property="postcode" label="Postcode" validator="postcode" styleId="postcode"/></td></tr>
<tr><td>Telephone</td><td><pc:text property="telephone" label="Telephone" validator="telephone" styleId="telephone"/></td></tr>
<tr><td>Password</td><td><pc:password property="password" label="Password" styleId="password"/></td></tr>
<tr><td>Note</td><td><pc:textarea property="note" value="A note" label="Note" rows="2" cols="30" styleId="note"/>
  <pc:hidden property="hiddenText" value="kept" write="true" styleId="hiddenText"/></td></tr>
<tr><td>Agree</td><td><pc:checkbox property="agree" name="agreement" value="yes" styleId="agree">I agree</pc:checkbox>
  <pc:radio property="radio" value="01" styleId="radio01">01</pc:radio> <pc:radio property="radio" value="02" styleId="radio02">02</pc:radio></td></tr>
<tr><td>Plain date</td><td><input id="plainDate" name="plainDate" size="10"> <pc:calendar targetStyleId="plainDate"/></td></tr>
<tr><td>Color (select)</td><td><pc:parameterSelect property="select" type="commons.color" label="Color" nullStr="--" notEmpty="true" styleId="select"/></td></tr>
<tr><td>Color (radio)</td><td><pc:parameterRadio property="radio" type="commons.color" inputName="colorRadio" label="Color radio"/></td></tr>
<tr><td>Colors (checkbox)</td><td><pc:parameterCheckbox property="checkbox" type="commons.color" cols="2" withCode="true"/></td></tr>
<tr><td>Chosen color</td><td><span id="display"><pc:parameterDisplay property="radio" type="commons.color" withCode="true"/></span></td></tr>
<tr><td>Temperature, then color</td><td><pc:parameterSelect name="#" inputName="temperature" type="commons.temperature" nullStr="--" styleId="temperature"/>
  <pc:parameterSelect name="#" inputName="toneColor" type="commons.color" notifier="temperature" styleId="toneColor"/></td></tr>
<tr><td>Color by typing its name</td><td><pc:parameterSelect name="#" inputName="focusColor" type="commons.color" keyboardInputSize="4" notifier="colorKey" filter="focus" styleId="focusColor"/></td></tr>
<tr><td>Color code</td><td><pc:parameterText name="#" property="colorCode" type="commons.color" styleId="colorCode" cols="4"/>
  <pc:parameterSelect name="#" inputName="typedColor" type="commons.color" notifier="colorCode" filter="focus" styleId="typedColor"/></td></tr>
<tr><td>Groups (SQL)</td><td><pc:parameterSelect name="#" inputName="group" type="commons.group" nullStr="--" styleId="group"/></td></tr>
<tr><td>Groups under the root (AJAX)</td><td><pc:parameterSelect name="#" inputName="ajaxGroup" type="commons.group" condition="$000000000000" ajax="true" styleId="ajaxGroup"/></td></tr>
<tr><td>Groups under the root (ref)</td><td><pc:parameterSelect name="#" inputName="refGroup" type="commons.rootGroups" styleId="refGroup"/></td></tr>
<tr><td>Color (popup)</td><td><pc:parameterPopup property="popupColor" value="" type="commons.color" condition="$commons.color" targets="popupColor,popupColorName" styleId="popupColor" cols="4"/>
  <input id="popupColorName" size="10" readonly></td></tr>
<tr><td>Exchange</td><td><select id="available" name="available" multiple size="3"><option value="a">Apple</option><option value="b">Banana</option></select>
  <input type="button" id="grant" value="&gt;"><input type="button" id="revoke" value="&lt;">
  <input type="button" id="grantAll" value="&gt;&gt;"><input type="button" id="revokeAll" value="&lt;&lt;">
  <select id="chosen" name="chosen" multiple size="3"><option value="c">Cherry</option></select>
  <pc:exchangeOptions source="available" destination="chosen" submitDestination="true" grantTriger="grant" revokeTriger="revoke" grantAllTriger="grantAll" revokeAllTriger="revokeAll"/></td></tr>
</table>
<input type="submit" id="send" value="Send">
</pc:form>
<p>Posted: <span id="posted"><%= request.getMethod().equals("POST") ? "yes" : "no" %></span></p>
</body>
</html>
