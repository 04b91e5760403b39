/*
 * SortableTable: a click on a column head of the templet grid sorts its body rows by that column, a second click
 * the other way. sortTypes gives each field column's type: "number", "date" (yyyy-MM-dd), anything else compares
 * text, and "none" (or no type) leaves the column unsorted. A first head cell with no text (the row number
 * column) is passed over. Rows take mouseOverClass while the mouse is on them.
 */
function SortableTable(table, mouseOverClass, sortTypes) {
    this.table = table;
    this.sortTypes = sortTypes || [];
    var heads = table.tHead.rows[0].cells;
    var offset = heads.length > this.sortTypes.length && heads[0].textContent == '' ? 1 : 0;
    var sortable = this;
    for (var i = 0; i < this.sortTypes.length; i++) {
        var type = this.sortTypes[i];
        if (type && type != 'none' && heads[i + offset]) {
            heads[i + offset].style.cursor = 'pointer';
            heads[i + offset].addEventListener('click', this.sorter(i + offset, String(type).toLowerCase()));
        }
    }
    var body = table.tBodies[0];
    body.addEventListener('mouseover', function (event) {
        var row = event.target.closest('tr');
        if (row && !row.overClass) {
            row.overClass = row.className;
            row.className = mouseOverClass;
        }
    });
    body.addEventListener('mouseout', function (event) {
        var row = event.target.closest('tr');
        if (row && row.overClass != null && !row.contains(event.relatedTarget)) {
            row.className = row.overClass;
            row.overClass = null;
        }
    });
}

/** The text of a cell: the value of its input or select, else its text. */
SortableTable.cellValue = function (cell) {
    var input = cell.querySelector('input:not([type=hidden]):not([type=button]),select,textarea');
    return (input ? input.value : cell.textContent).replace(/^\s+|\s+$/g, '');
};

SortableTable.prototype.sorter = function (column, type) {
    var sortable = this;
    var descending = false;
    return function () {
        var body = sortable.table.tBodies[0];
        var rows = Array.prototype.slice.call(body.rows);
        var key = function (row) {
            var value = SortableTable.cellValue(row.cells[column]);
            if (type == 'number') {
                return parseFloat(value) || 0;
            }
            return type == 'date' ? value.replace(/-(\d)(?!\d)/g, '-0$1') : value;
        };
        rows.sort(function (a, b) {
            var x = key(a), y = key(b);
            return (x < y ? -1 : x > y ? 1 : 0) * (descending ? -1 : 1);
        });
        descending = !descending;
        for (var i = 0; i < rows.length; i++) {
            body.appendChild(rows[i]);
        }
    };
};
