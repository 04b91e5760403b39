/*
 * The client of the form engine's page (xdoc.jsp). A field's edit reaches its hidden input xdoc<field id> and goes
 * to the server (Update_ValueChange) in the hidden frame xdoc_frame, whose answer calls EForm_SetXmlField,
 * EForm_SetHtmlField and the EForm_*Invalidate* functions here; a repeating section's insert or remove
 * (placeholder, context menu) goes as Update_XmlToEdit and the answer reloads the form (EForm_ReloadForm).
 * Save posts the whole form (Build_Parameters) to the page.
 */
var EForm_Changed = false;
var EForm_Context = null;

function EForm_Form() {
    return document.forms['xdocForm'];
}

function EForm_Set(id, value) {
    var element = document.getElementById(id);
    if (element) {
        element.value = value;
    }
}

function EForm_Text(id) {
    var element = document.getElementById(id);
    return element ? element.textContent : '';
}

/** Posts the form with a command, into the hidden frame or (target '') the page itself. */
function EForm_Send(command, target) {
    var form = EForm_Form();
    EForm_Set('xdoc_param_command', command);
    form.target = target;
    form.submit();
    form.target = '';
}

function EForm_Save() {
    if (window._eformValidatorGroup && !_eformValidatorGroup.validate()) {
        return;
    }
    if (EForm_Text('xdoc_data_data_invalidate_id_array') != '') {
        var tips = EForm_Text('xdoc_data_data_invalidate_map_array').split(';').map(function (index) {
            return EForm_Text('xdoc_tip_' + index);
        });
        alert(tips.filter(function (tip) { return tip != ''; }).join('\n') || 'The marked fields are not valid.');
        return;
    }
    EForm_Send('Build_Parameters', '');
}

/** The ids (EFormId) of the XML nodes around an element, innermost first, and the containers of the form's xmlToEdits. */
function EForm_ContextIds(element, xmlToEdit) {
    var ids = [];
    for (var e = element; e && e.id != 'xdoc_view'; e = e.parentNode) {
        if (e.id && e.id.charAt(0) == '_') {
            ids.push(e.id);
        }
    }
    if (xmlToEdit) {
        ids.push(EForm_Text(xmlToEdit + '_container'));
    }
    return ids.join(';');
}

function EForm_XmlToEdit(name, action, element) {
    EForm_Set('xdoc_param_xml_to_edit_name', name);
    EForm_Set('xdoc_param_xml_to_edit_action', action);
    EForm_Set('xdoc_param_context_id_array', EForm_ContextIds(element, name));
    EForm_Send('Update_XmlToEdit', 'xdoc_frame');
}

function EForm_OnControlChange(event, source) {
    var value = source.value;
    EForm_Set('xdoc' + source.id, value);
    var nil = document.getElementById('xdoc' + source.id + '@xsi:nil');
    if (nil && value != '') {
        nil.parentNode.removeChild(nil);
    }
    EForm_Set('xdoc_param_validate_id', source.id);
    EForm_Set('xdoc_param_validate_format', source.getAttribute('xd:datafmt') || '');
    EForm_Changed = true;
    EForm_Send('Update_ValueChange', 'xdoc_frame');
}

function EForm_OnClick(event, source, type) {
    EForm_Context = source;
}

function EForm_OnFocus(event, source, type) {
    EForm_Context = source;
}

function EForm_OnBlur(event, source, type) {
}

function EForm_OnMouseOver(event, source, type) {
}

function EForm_OnKeyDown(event, source) {
}

function EForm_OnKeyPress(event, source) {
}

function EForm_OnLinkedPictureClick(event, source) {
}

function EForm_OnPlaceholderClick(event, source) {
    EForm_XmlToEdit(source.getAttribute('xd:xmlToEdit'), source.getAttribute('xd:action'), source);
}

/** The context menu of the view: opened over a field, it acts on the field's section. */
function EForm_DisableContextMenu(event) {
    event.preventDefault();
}

document.addEventListener('contextmenu', function (event) {
    var view = document.getElementById('xdoc_view');
    var menu = document.getElementById('xdoc_menu');
    if (!view || !menu || !view.contains(event.target)) {
        return;
    }
    event.preventDefault();
    EForm_Context = event.target;
    menu.style.left = event.pageX + 'px';
    menu.style.top = event.pageY + 'px';
    menu.style.display = 'block';
});

document.addEventListener('click', function (event) {
    var menu = document.getElementById('xdoc_menu');
    if (menu && !menu.contains(event.target)) {
        menu.style.display = 'none';
    }
});

function EForm_MenuOver(event, source) {
}

function EForm_MenuOut(event, source) {
}

function EForm_OnMenuClick(event, source) {
    document.getElementById('xdoc_menu').style.display = 'none';
    var action = source.getAttribute('action');
    if (action == 'switchView') {
        EForm_Set('xdoc_param_view_id', source.getAttribute('component'));
        EForm_Send('Update_Refresh', 'xdoc_frame');
    } else if (action == 'noErrorFormatting') {
        document.body.classList.toggle('xdocNoErrors');
    } else if (action && action != 'none' && source.getAttribute('type') == 'item') {
        EForm_XmlToEdit(source.getAttribute('xmlToEdit'), source.getAttribute('component') + '::' + action,
            EForm_Context || document.getElementById('xdoc_view'));
    }
}

/* Called by the frame's answer to a value change. */

function EForm_SetXmlField(id, div) {
    var value = div ? div.textContent : '';
    EForm_Set('xdoc' + id, value);
    var shown = document.getElementById(id);
    if (shown && shown.tagName == 'SPAN') {
        shown.textContent = value;
    }
}

function EForm_SetHtmlField(id, valueDiv, styleDiv, readonly) {
    var element = document.getElementById(id);
    if (!element) {
        return;
    }
    if (valueDiv) {
        if ('value' in element && element.tagName != 'DIV' && element.tagName != 'SPAN') {
            element.value = valueDiv.textContent;
        } else {
            element.textContent = valueDiv.textContent;
        }
    }
    if (styleDiv && styleDiv.textContent) {
        element.style.cssText = styleDiv.textContent;
    }
    element.readOnly = readonly == '1';
}

function EForm_IdList(divId, id, add) {
    var list = EForm_Text(divId).split(';').filter(function (s) { return s != '' && s != id; });
    if (add) {
        list.push(id);
    }
    var div = document.getElementById(divId);
    if (div) {
        div.textContent = list.join(';');
    }
}

function EForm_AddSchemaInvalidateId(id) {
    EForm_IdList('xdoc_data_schema_invalidate_id_array', id, true);
}

function EForm_RemoveSchemaInvalidateId(id) {
    EForm_IdList('xdoc_data_schema_invalidate_id_array', id, false);
}

function EForm_SetInvalidateField(id) {
    var element = document.getElementById(id);
    if (element) {
        element.classList.add('xdocInvalid');
    }
}

function EForm_SetTitle(id, title) {
    var element = document.getElementById(id);
    if (element) {
        element.title = title;
    }
}

function EForm_RemoveInvalidateField(id) {
    var element = document.getElementById(id);
    if (element) {
        element.classList.remove('xdocInvalid');
    }
}

/** The fields that break an error condition: marked as a type error is, titled with the condition's short message. */
function EForm_ResetDataInvalidateIdArray(ids, indexs) {
    var old = EForm_Text('xdoc_data_data_invalidate_id_array').split(';');
    var schema = EForm_Text('xdoc_data_schema_invalidate_id_array').split(';');
    for (var i = 0; i < old.length; i++) {
        if (schema.indexOf(old[i]) < 0) {
            EForm_RemoveInvalidateField(old[i]);
        }
        EForm_SetTitle(old[i], '');
    }
    var list = ids.split(';'), map = indexs.split(';');
    for (i = 0; i < list.length; i++) {
        EForm_SetInvalidateField(list[i]);
        EForm_SetTitle(list[i], EForm_Text('xdoc_tip_' + map[i]));
    }
    var div = document.getElementById('xdoc_data_data_invalidate_id_array');
    if (div) {
        div.textContent = ids;
    }
    div = document.getElementById('xdoc_data_data_invalidate_map_array');
    if (div) {
        div.textContent = indexs;
    }
}

/** Puts the form the frame holds in place of the page's, and runs its scripts. */
function EForm_ReloadForm() {
    var frame = window.frames['xdoc_frame'].document.getElementById('xdoc');
    var old = document.getElementById('xdoc');
    if (!frame || !old) {
        return;
    }
    var fresh = document.importNode(frame, true);
    old.parentNode.replaceChild(fresh, old);
    var scripts = fresh.getElementsByTagName('script');
    for (var i = 0; i < scripts.length; i++) {
        window.eval(scripts[i].text);
    }
}
