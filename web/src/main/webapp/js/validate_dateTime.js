/* dateTime: yyyy-MM-dd HH:mm:ss. */
var DateTimeValidator = Validator.extend(function (value) {
    var m = /^(\d{4})-(\d{1,2})-(\d{1,2}) (\d{1,2}):(\d{2}):(\d{2})$/.exec(value);
    if (!m) {
        return false;
    }
    var date = new Date(m[1], m[2] - 1, m[3]);
    return date.getMonth() == m[2] - 1 && date.getDate() == m[3] && m[4] < 24 && m[5] < 60 && m[6] < 60;
}, 'is not a date and time (yyyy-MM-dd HH:mm:ss).');
