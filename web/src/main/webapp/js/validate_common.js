/*
 * Client validation of the form tag: the form's ValidatorGroup holds one validator per field (new
 * <Rule>Validator(id, label, permitEmpty, format, scope, unused, readonly), the rule classes in
 * validate_<rule>.js) and checks them all before the form is submitted. A field is found by id, else by name
 * (radio and checkbox groups).
 */
function Validator(id, label, permitEmpty, format, scope, unused, readonly) {
    this.id = id;
    this.label = label ? label : id;
    this.permitEmpty = String(permitEmpty) != 'false';
    this.format = format ? format : '';
    this.scope = scope ? scope : '';
    this.readonly = String(readonly) == 'true';
}

/** The message after the label when check() refuses a value. */
Validator.prototype.message = 'is not valid.';

/** The rule: true when a non-empty value is well formed. */
Validator.prototype.check = function (value) {
    return true;
};

Validator.prototype.getElements = function () {
    var element = document.getElementById(this.id);
    return element ? [element] : Array.prototype.slice.call(document.getElementsByName(this.id));
};

/** The value, or for radio and checkbox groups the first checked value ('' when none is checked). */
Validator.prototype.getValue = function () {
    var elements = this.getElements();
    for (var i = 0; i < elements.length; i++) {
        var element = elements[i];
        if (element.type != 'radio' && element.type != 'checkbox') {
            return element.value;
        }
        if (element.checked) {
            return element.value;
        }
    }
    return '';
};

Validator.prototype.validate = function () {
    if (this.readonly || this.getElements().length == 0) {
        return true;
    }
    var value = String(this.getValue()).replace(/^\s+|\s+$/g, '');
    if (value == '') {
        return this.permitEmpty || this.refuse('must not be empty.');
    }
    return this.check(value) || this.refuse(this.message);
};

/** Tells the user why the field is refused and puts the cursor into it. */
Validator.prototype.refuse = function (message) {
    var element = this.getElements()[0];
    alert(this.label + ' ' + message);
    try {
        element.focus();
    } catch (e) {
    }
    return false;
};

/** A rule class: check(value) and the message shown when it refuses. */
Validator.extend = function (check, message) {
    var rule = function (id, label, permitEmpty, format, scope, unused, readonly) {
        Validator.call(this, id, label, permitEmpty, format, scope, unused, readonly);
    };
    rule.prototype = Object.create(Validator.prototype);
    rule.prototype.check = check;
    rule.prototype.message = message;
    return rule;
};

/** The validators of the form named formName; unloadConfirm asks before leaving a changed, unsent form. */
function ValidatorGroup(formName, unloadConfirm) {
    this.formName = formName;
    this.unloadConfirm = unloadConfirm;
    this.validators = [];
    this.changed = false;
    this.submitting = false;
}

ValidatorGroup.prototype.add = function (validator) {
    validator.group = this;
    this.validators.push(validator);
};

ValidatorGroup.prototype.validate = function () {
    for (var i = 0; i < this.validators.length; i++) {
        if (!this.validators[i].validate()) {
            return false;
        }
    }
    return true;
};

ValidatorGroup.prototype.init = function () {
    var group = this;
    var form = document.forms[this.formName];
    this.form = form;
    for (var i = 0; i < this.validators.length; i++) {
        if (this.validators[i].init) {
            this.validators[i].init();
        }
    }
    if (!form) {
        return;
    }
    var onsubmit = form.onsubmit;
    form.onsubmit = function (event) {
        if (onsubmit && onsubmit.call(form, event) === false) {
            return false;
        }
        group.submitting = group.validate();
        return group.submitting;
    };
    if (this.unloadConfirm) {
        form.addEventListener('change', function () { group.changed = true; });
        window.addEventListener('beforeunload', function (event) {
            if (group.changed && !group.submitting) {
                event.preventDefault();
                event.returnValue = '';
            }
        });
    }
};
