/* decimal(precision,scale): a number of at most precision digits, scale of them after the point. */
var DecimalValidator = Validator.extend(function (value) {
    var m = /^[+-]?(\d*)(\.(\d*))?$/.exec(NumberFormat.parse(value));
    if (!m || (m[1] + (m[3] || '')) == '') {
        return false;
    }
    if (this.format == '') {
        return true;
    }
    var bounds = this.format.split(',');
    var scale = bounds.length > 1 ? parseInt(bounds[1], 10) : 0;
    this.message = 'must be a number of ' + (bounds[0] - scale) + ' digits and ' + scale + ' decimals at most.';
    return m[1].replace(/^0+/, '').length <= bounds[0] - scale && (m[3] || '').length <= scale;
}, 'is not a number.');
