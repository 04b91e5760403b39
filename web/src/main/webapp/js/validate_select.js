/* select: a choice of the list (required when the field may not be empty). */
var SelectValidator = Validator.extend(function (value) {
    return true;
}, 'is not chosen.');
