/* integer: a whole number, signed or not. */
var IntegerValidator = Validator.extend(function (value) {
    return /^[+-]?\d+$/.test(value);
}, 'is not a whole number.');
