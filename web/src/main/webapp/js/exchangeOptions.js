/*
 * _ExchangeOptions: moves options between two selects (source and destination, by id or name) with four
 * buttons (grant, revoke, grant all, revoke all, by id) or a double click. It sits in the form's ValidatorGroup:
 * before the form is sent, the options of each list to submit are selected so that all of them are posted.
 */
function _ExchangeOptions(source, destination, submitSource, submitDestination,
        grantTriger, revokeTriger, grantAllTriger, revokeAllTriger) {
    this.source = source;
    this.destination = destination;
    this.submitSource = submitSource;
    this.submitDestination = submitDestination;
    this.triggers = [grantTriger, revokeTriger, grantAllTriger, revokeAllTriger];
}

_ExchangeOptions.element = function (idOrName) {
    return document.getElementById(idOrName) || document.getElementsByName(idOrName)[0];
};

/** Moves the selected options (all of them when all is true) from one select to the other. */
_ExchangeOptions.move = function (from, to, all) {
    for (var i = 0; i < from.options.length;) {
        var option = from.options[i];
        if (all || option.selected) {
            from.removeChild(option);
            option.selected = false;
            to.appendChild(option);
        } else {
            i++;
        }
    }
};

_ExchangeOptions.prototype.init = function () {
    var source = _ExchangeOptions.element(this.source);
    var destination = _ExchangeOptions.element(this.destination);
    var actions = [
        function () { _ExchangeOptions.move(source, destination, false); },
        function () { _ExchangeOptions.move(destination, source, false); },
        function () { _ExchangeOptions.move(source, destination, true); },
        function () { _ExchangeOptions.move(destination, source, true); }
    ];
    for (var i = 0; i < actions.length; i++) {
        var trigger = this.triggers[i] ? document.getElementById(this.triggers[i]) : null;
        if (trigger) {
            trigger.addEventListener('click', actions[i]);
        }
    }
    source.addEventListener('dblclick', actions[0]);
    destination.addEventListener('dblclick', actions[1]);
};

_ExchangeOptions.prototype.validate = function () {
    var lists = [[this.source, this.submitSource], [this.destination, this.submitDestination]];
    for (var i = 0; i < lists.length; i++) {
        var select = _ExchangeOptions.element(lists[i][0]);
        for (var j = 0; j < select.options.length; j++) {
            select.options[j].selected = lists[i][1];
        }
    }
    return true;
};
