/*
 * Code-list (parameter) tags: a select is filled by an _OptionGenerator from _Parameters written into the page or
 * loaded through the AJAX code-list service; a notifier (_EventListenerNotify, or another generator) passes a
 * value to its listeners, which keep the parameters whose filter value matches it.
 */
function _Parameter(id, name, code, filter) {
    this.id = id;
    this.name = name;
    this.code = code == null ? id : code;
    // like the server's filters: without a filter value the code is compared
    this.filter = filter == null || filter === '' ? this.code : filter;
}

function _EventListenerNotify(element) {
    this.element = element;
    this.listeners = [];
    this.defaultValue = element ? element.value : null;
}

_EventListenerNotify.prototype.addListener = function (listener) {
    this.listeners.push(listener);
};

_EventListenerNotify.prototype.notify = function (value) {
    for (var i = 0; i < this.listeners.length; i++) {
        this.listeners[i].refresh(value);
    }
};

/**
 * Fills element (a select) with the parameters; defaultValue is the id selected first; valueField is the
 * parameter's field ("id" or "code") that a text element's typed value names.
 */
function _OptionGenerator(element, unused1, unused2, defaultValue, valueField) {
    _EventListenerNotify.call(this, element);
    this.parameters = [];
    this.defaultValue = defaultValue;
    this.valueField = valueField || 'id';
    this.ajaxURL = null;
    var generator = this;
    if (element && element.tagName == 'SELECT') {
        element.addEventListener('change', function () { generator.notify(element.value); });
    }
}

_OptionGenerator.prototype.addListener = _EventListenerNotify.prototype.addListener;

/** A select passes its value on; a text passes the valueField of the parameter whose code was typed. */
_OptionGenerator.prototype.notify = function (value) {
    if (this.element && this.element.tagName != 'SELECT') {
        for (var i = 0; i < this.parameters.length; i++) {
            var parameter = this.parameters[i];
            if (parameter.code == value || parameter.id == value) {
                this.element.title = parameter.name;
                value = parameter[this.valueField];
                break;
            }
        }
    }
    _EventListenerNotify.prototype.notify.call(this, value);
};

_OptionGenerator.prototype.add = function (parameter) {
    this.parameters.push(parameter);
};

_OptionGenerator.prototype.getParameters = function () {
    return this.parameters;
};

/** Takes another generator's parameters (without its empty choice), after an empty choice nullStr if given. */
_OptionGenerator.prototype.setParameters = function (parameters, nullStr) {
    this.parameters = nullStr == null ? [] : [new _Parameter('', nullStr)];
    for (var i = 0; i < parameters.length; i++) {
        if (parameters[i].id !== '') {
            this.parameters.push(parameters[i]);
        }
    }
};

/** equal: the filter value is the notifier's value. */
_OptionGenerator.prototype.match = function (parameter, filterValue) {
    return parameter.filter == filterValue;
};

/** Rebuilds the options, keeping the parameters that match filterValue (all when it is empty). */
_OptionGenerator.prototype.generatorSelectOptions = function (filterValue) {
    var select = this.element;
    var selected = select.options.length > 0 ? select.value : this.defaultValue;
    var filtered = filterValue != null && filterValue !== '';
    select.options.length = 0;
    for (var i = 0; i < this.parameters.length; i++) {
        var parameter = this.parameters[i];
        if (parameter.id === '' || !filtered || this.match(parameter, filterValue)) {
            var option = new Option(parameter.name, parameter.id);
            option.selected = parameter.id == selected;
            select.options.add(option);
        }
    }
    this.focus(filterValue);
    this.notify(select.value);
};

_OptionGenerator.prototype.focus = function (filterValue) {
};

/** Listener entry: a notifier's value changed. */
_OptionGenerator.prototype.refresh = function (value) {
    if (this.ajaxURL != null) {
        this.ajaxLoadParameters(value);
    } else {
        this.generatorSelectOptions(value);
    }
};

_OptionGenerator.prototype.ajaxInitParam = function (url, type, filterType, condition) {
    this.ajaxURL = url;
    this.ajaxType = type;
    this.ajaxFilterType = filterType;
    this.ajaxCondition = condition;
    this.nullParameters = this.parameters.slice(0);
};

/** Asks the code-list service for the parameters that pass filterValue, then rebuilds the options. */
_OptionGenerator.prototype.ajaxLoadParameters = function (filterValue) {
    var client = new AjaxClient();
    var request = client.getXMLDOM().createElement('ajax-param');
    request.setAttribute('paramType', this.ajaxType);
    request.setAttribute('defaultValue', this.defaultValue == null ? '' : this.defaultValue);
    request.setAttribute('queryBy', 'all');
    request.setAttribute('condition', this.ajaxCondition);
    request.setAttribute('filterType', this.ajaxFilterType);
    request.setAttribute('filterValue', filterValue == null ? '' : filterValue);
    var generator = this;
    client.processRequest(this.ajaxURL, 'post', request.xml, null, function (xml) {
        generator.parameters = generator.nullParameters.slice(0);
        var items = xml.getElementsByTagName('param');
        for (var i = 0; i < items.length; i++) {
            var item = items[i];
            generator.add(new _Parameter(item.getAttribute('id'), item.getAttribute('name'),
                    item.getAttribute('code'), item.getAttribute('filter')));
        }
        generator.generatorSelectOptions(null);
    });
};

/** shrink: the parameter's filter value starts with the notifier's value. */
function _ShrinkOptionGenerator(element, unused1, unused2, defaultValue, valueField) {
    _OptionGenerator.call(this, element, unused1, unused2, defaultValue, valueField);
}
_ShrinkOptionGenerator.prototype = Object.create(_OptionGenerator.prototype);
_ShrinkOptionGenerator.prototype.match = function (parameter, filterValue) {
    return String(parameter.filter).indexOf(filterValue) == 0;
};

/** focus: all parameters stay; the first whose code or name starts with the notifier's value is selected. */
function _FocusOptionGenerator(element, unused1, unused2, defaultValue, valueField) {
    _OptionGenerator.call(this, element, unused1, unused2, defaultValue, valueField);
}
_FocusOptionGenerator.prototype = Object.create(_OptionGenerator.prototype);
_FocusOptionGenerator.prototype.match = function (parameter, filterValue) {
    return true;
};
_FocusOptionGenerator.prototype.focus = function (filterValue) {
    if (filterValue == null || filterValue === '') {
        return;
    }
    for (var i = 0; i < this.parameters.length; i++) {
        var parameter = this.parameters[i];
        if (parameter.id !== '' && (String(parameter.code).indexOf(filterValue) == 0
                || String(parameter.name).indexOf(filterValue) == 0)) {
            this.element.value = parameter.id;
            return;
        }
    }
};

/** The generator class of a filter type: equal, shrink or focus. */
_OptionGenerator.getOptionGenerator = function (filterType) {
    if (filterType == 'shrink') {
        return _ShrinkOptionGenerator;
    }
    if (filterType == 'focus') {
        return _FocusOptionGenerator;
    }
    return _OptionGenerator;
};
