/*
 * EditableTable: adds and removes rows of an editable templet grid (body tbodyId). addRow copies the first row
 * with empty inputs, the row number of names ("[0]") and ids ("_0_") changed to the new row's; removeRow(n)
 * removes the row that had number n. With editIdElementId / editStatusElementId, the inputs whose ids start with
 * them in a row hold the record's id and its state: a new row gets an empty id and the state "add", a removed row
 * with a status input stays hidden with the state "delete" so that the server learns of it. When no row is
 * left, the elements of editClearElementIds (ids, comma separated) are emptied. With indexed, the first cell
 * numbers the rows.
 */
function EditableTable(tbodyId, indexed, editIdElementId, editStatusElementId, editClearElementIds) {
    this.body = document.getElementById(tbodyId);
    this.indexed = indexed;
    this.editIdElementId = editIdElementId;
    this.editStatusElementId = editStatusElementId;
    this.editClearElementIds = editClearElementIds ? editClearElementIds.split(',') : [];
    this.rows = Array.prototype.slice.call(this.body.rows);
    this.template = this.rows.length > 0 ? this.rows[0].cloneNode(true) : null;
}

EditableTable.prototype.find = function (row, idStart) {
    return idStart ? row.querySelector('[id^="' + idStart + '"]') : null;
};

EditableTable.prototype.addRow = function () {
    if (this.template == null) {
        return;
    }
    var number = this.rows.length;
    var row = this.template.cloneNode(true);
    var elements = row.querySelectorAll('*');
    for (var i = 0; i < elements.length; i++) {
        var element = elements[i];
        for (var j = 0; j < element.attributes.length; j++) {
            var attribute = element.attributes[j];
            attribute.value = attribute.value.split('[0]').join('[' + number + ']').split('_0_').join('_' + number + '_')
                    .replace(/removeRow\(\d+\)/, 'removeRow(' + number + ')');
        }
        if ((element.tagName == 'INPUT' && element.type != 'button') || element.tagName == 'TEXTAREA') {
            element.value = '';
        }
    }
    var status = this.find(row, this.editStatusElementId);
    if (status) {
        status.value = 'add';
    }
    this.body.appendChild(row);
    this.rows.push(row);
    this.number();
};

EditableTable.prototype.removeRow = function (number) {
    var row = this.rows[number];
    var status = this.find(row, this.editStatusElementId);
    if (status) {
        status.value = 'delete';
        row.style.display = 'none';
    } else {
        row.parentNode.removeChild(row);
    }
    row.removed = true;
    this.number();
    var left = this.rows.filter(function (r) { return !r.removed; });
    if (left.length == 0) {
        for (var i = 0; i < this.editClearElementIds.length; i++) {
            var element = document.getElementById(this.editClearElementIds[i]);
            if (element) {
                element.value = '';
            }
        }
    }
};

EditableTable.prototype.number = function () {
    if (!this.indexed) {
        return;
    }
    var shown = 0;
    for (var i = 0; i < this.rows.length; i++) {
        if (!this.rows[i].removed) {
            this.rows[i].cells[0].textContent = ++shown;
        }
    }
};
