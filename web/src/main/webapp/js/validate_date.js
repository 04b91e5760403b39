/* date: yyyy-MM-dd, a day of the calendar. */
var DateValidator = Validator.extend(function (value) {
    var m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(value);
    if (!m) {
        return false;
    }
    var date = new Date(m[1], m[2] - 1, m[3]);
    return date.getMonth() == m[2] - 1 && date.getDate() == m[3];
}, 'is not a date (yyyy-MM-dd).');
