/* email: name@domain.tld */
var EmailValidator = Validator.extend(function (value) {
    return /^[^@\s]+@[^@\s.]+(\.[^@\s.]+)+$/.test(value);
}, 'is not an e-mail address.');
