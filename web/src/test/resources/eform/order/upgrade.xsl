<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:my="http://pelletia.com/eform/order">
  <xsl:output method="xml" encoding="UTF-8"/>
  <!-- version 1.0.0.1 had the customer as my:client and no note -->
  <xsl:template match="/">
    <xsl:copy-of select="processing-instruction() | comment()"/>
    <my:order>
      <my:customer><xsl:value-of select="my:order/my:client | my:order/my:customer"/></my:customer>
      <xsl:copy-of select="my:order/my:date | my:order/my:color | my:order/my:items | my:order/my:total"/>
      <my:note><xsl:value-of select="my:order/my:note"/></my:note>
    </my:order>
  </xsl:template>
</xsl:stylesheet>
