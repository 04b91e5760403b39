<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:my="http://pelletia.com/eform/order"
 xmlns:xd="http://schemas.microsoft.com/office/infopath/2003" xmlns:xdXDocument="http://schemas.microsoft.com/office/infopath/2003/xslt/xDocument"
 xmlns:xdMath="http://schemas.microsoft.com/office/infopath/2003/xslt/Math"
 xmlns:xdDate="http://schemas.microsoft.com/office/infopath/2003/xslt/Date"
 xmlns:xdFormatting="http://schemas.microsoft.com/office/infopath/2003/xslt/formatting"
 xmlns:msxsl="urn:schemas-microsoft-com:xslt" extension-element-prefixes="xd xdXDocument msxsl xdMath xdDate xdFormatting">
  <xsl:output method="html" indent="no"/>
  <xsl:template match="my:order">
    <html><head><style>BODY{margin-left:0px}</style></head>
    <body>
      <div>Customer: <span class="xdTextBox" hideFocus="1" title="" xd:binding="my:customer" tabIndex="0" xd:xctname="PlainText" xd:CtrlId="CTRL1" style="WIDTH: 130px"><xsl:value-of select="my:customer"/></span></div>
      <div>Date: <div class="xdDTPicker" title="" noWrap="1" xd:xctname="DTPicker" xd:CtrlId="CTRL2"><span class="xdDTText xdBehavior_FormattingNoBUI" hideFocus="1" contentEditable="true" tabIndex="0" xd:xctname="DTPicker_DTText" xd:binding="my:date" xd:boundProp="xd:num" xd:datafmt="&quot;date&quot;,&quot;dateFormat:Short Date;&quot;" xd:innerCtrl="_DTText"><xsl:attribute name="xd:num"><xsl:value-of select="my:date"/></xsl:attribute><xsl:value-of select="my:date"/></span><button class="xdDTButton" xd:xctname="DTPicker_DTButton" xd:innerCtrl="_DTButton" tabIndex="-1"><img src="res://infopath.exe/calendar.gif"/></button></div></div>
      <div>Color: <select class="xdComboBox xdBehavior_Select" title="" size="1" xd:binding="my:color" xd:boundProp="value" xd:xctname="DropDown" xd:CtrlId="CTRL3" tabIndex="0"><xsl:attribute name="value"><xsl:value-of select="my:color"/></xsl:attribute><xsl:choose><xsl:when test="function-available('xdXDocument:GetDOM')"><xsl:variable name="val" select="my:color"/><option value=""/><xsl:for-each select="xdXDocument:GetDOM(&quot;colors&quot;)/colors/color"><option><xsl:attribute name="value"><xsl:value-of select="value"/></xsl:attribute><xsl:if test="$val=value"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="name"/></option></xsl:for-each></xsl:when><xsl:otherwise><option><xsl:value-of select="my:color"/></option></xsl:otherwise></xsl:choose></select></div>
      <table class="xdRepeatingTable" border="1" xd:CtrlId="CTRL4" xd:widgetIndex="0">
        <tbody class="xdTableHeader"><tr><td>Name</td><td>Qty</td></tr></tbody>
        <tbody xd:xctname="RepeatingTable">
          <xsl:for-each select="my:items/my:item">
            <tr>
              <td><span class="xdTextBox" hideFocus="1" title="" xd:binding="my:name" tabIndex="0" xd:xctname="PlainText" xd:CtrlId="CTRL5"><xsl:value-of select="my:name"/></span></td>
              <td><span class="xdTextBox xdBehavior_Formatting" hideFocus="1" title="" xd:binding="my:qty" tabIndex="0" xd:xctname="PlainText" xd:CtrlId="CTRL6" xd:boundProp="xd:num" xd:datafmt="&quot;number&quot;,&quot;numDigits:0;negativeOrder:1;&quot;"><xsl:attribute name="xd:num"><xsl:value-of select="my:qty"/></xsl:attribute><xsl:value-of select="my:qty"/></span></td>
            </tr>
          </xsl:for-each>
        </tbody>
      </table>
      <div class="optionalPlaceholder" xd:xmlToEdit="item_1" tabIndex="0" xd:action="xCollection::insert" style="WIDTH: 300px">Insert item</div>
      <div>Total: <span class="xdExpressionBox xdDataBindingUI" title="" xd:disableEditing="yes" xd:binding="my:total" tabIndex="-1" xd:xctname="ExpressionBox" xd:CtrlId="CTRL7"><xsl:value-of select="my:total"/></span></div>
      <div>Largest: <span id="largest"><xsl:value-of select="xdMath:Max(my:items/my:item/my:qty)"/></span></div>
      <div>Same: <span id="same"><xsl:if test="msxsl:string-compare(my:customer, my:color) = 0">yes</xsl:if></span></div>
      <div>Note: <span class="xdTextBox" hideFocus="1" title="" xd:binding="my:note" tabIndex="0" xd:xctname="PlainText" xd:CtrlId="CTRL8"><xsl:value-of select="my:note"/></span></div>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
