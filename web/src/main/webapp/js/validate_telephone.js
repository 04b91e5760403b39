/* telephone: digits, groups joined by "-" (area code, number, extension). */
var TelephoneValidator = Validator.extend(function (value) {
    return /^\+?\d+(-\d+)*$/.test(value);
}, 'is not a telephone number.');
