/* postcode: six digits. */
var PostcodeValidator = Validator.extend(function (value) {
    return /^\d{6}$/.test(value);
}, 'is not a postcode (6 digits).');
