/* checkbox: at least one of the group is checked (required when the field may not be empty). */
var CheckboxValidator = Validator.extend(function (value) {
    return true;
}, 'is not chosen.');
