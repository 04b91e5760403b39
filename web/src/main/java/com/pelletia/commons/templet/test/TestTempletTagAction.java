/*
 * Struts action that fills the test form's two tables with sample rows and then runs the template
 * field copy for the template named contract2. Table 1, a list, receives two value objects; table
 * 2, a map, receives two under the keys record1 and record2. Each field holds a string naming its
 * own table, record and field, such as table1.record2.field3.
 */
package com.pelletia.commons.templet.test;

import com.pelletia.commons.templet.util.TempletCopyUtil;
import com.pelletia.commons.templet.util.TempletFieldsCopyException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TestTempletTagAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) {       
	    
		TestTempletTagActionForm theForm = (TestTempletTagActionForm)form;
		
		List values = theForm.getTable1().getValues();
		// Appends to whatever the form's list already holds; both rows get the type record1.
		for(int i = 1; i <= 2; i ++) {
			TestValueObject value = new TestValueObject("table1.record" + i + ".field1", 
						"table1.record" + i + ".field2", 
						"table1.record" + i + ".field3",
						"table1.record" + i + ".field4",
						"record1");
			values.add(value);
		}
		
		// Relies on the form's reset having created the map; putting an existing key replaces its
		// value.
		Map map2 = theForm.getTable2();
		for(int i = 1;i <= 2; i ++) {
			TestValueObject2 value = new TestValueObject2("table2.record" + i + ".field1", 
						"table2.record" + i + ".field2", 
						"table2.record" + i + ".field3",
						"table2.record" + i + ".field4");
			map2.put("record" + i,value);
		}

		// A copy failure is only printed; the success forward is returned either way.
		try {
			TempletCopyUtil.processPropertiesCopy(theForm,"contract2");
		} catch(TempletFieldsCopyException e) {
			e.printStackTrace();
		}
		
        return mapping.findForward("success");
    }
}
