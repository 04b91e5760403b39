/* digit: digits only. */
var DigitValidator = Validator.extend(function (value) {
    return /^\d+$/.test(value);
}, 'may hold digits only.');
