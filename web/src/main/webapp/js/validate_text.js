/* text(min,max): the length of the value is from min to max characters. */
var TextValidator = Validator.extend(function (value) {
    var bounds = this.format.split(',');
    var min = bounds[0] ? parseInt(bounds[0], 10) : 0;
    var max = bounds.length > 1 && bounds[1] ? parseInt(bounds[1], 10) : Number.MAX_VALUE;
    this.message = 'must have ' + min + ' to ' + max + ' characters.';
    return value.length >= min && value.length <= max;
}, 'has a wrong length.');
