/* idcard: an identity card number, 15 digits, or 17 digits and a digit or X. */
var IdcardValidator = Validator.extend(function (value) {
    return /^(\d{15}|\d{17}[\dXx])$/.test(value);
}, 'is not an identity card number.');
