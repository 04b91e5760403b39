/*
 * SuperTable: the super table tag's script for the table tableId (before or after the tag): width and height
 * give it a scrolling box; sortable sorts the body rows by a click on a column head (columnTypes: "number",
 * "date" or text per column); withRowIndex puts a row number column (indexRowWidth pixels wide) in front;
 * indexTableColumnCount keeps that many columns in place when the box scrolls sideways; draggable lets a
 * column head's right edge be dragged to widen the column.
 */
function SuperTable(tableId, width, height, sortable, columnTypes, withRowIndex, indexRowWidth,
        indexTableColumnCount, draggable) {
    var superTable = this;
    this.tableId = tableId;
    this.width = width;
    this.height = height;
    this.sortable = sortable;
    this.columnTypes = columnTypes || [];
    this.withRowIndex = withRowIndex;
    this.indexRowWidth = indexRowWidth;
    this.fixedColumns = indexTableColumnCount;
    this.draggable = draggable;
    if (document.getElementById(tableId)) {
        this.init();
    } else {
        document.addEventListener('DOMContentLoaded', function () { superTable.init(); });
    }
}

SuperTable.prototype.init = function () {
    var table = document.getElementById(this.tableId);
    this.table = table;
    if (this.width || this.height) {
        var box = document.createElement('div');
        box.className = 'superTableBox';
        box.style.overflow = 'auto';
        box.style.width = this.width || '';
        box.style.height = this.height || '';
        table.parentNode.insertBefore(box, table);
        box.appendChild(table);
    }
    var rows = table.rows;
    var heads = rows[0].cells.length;
    if (this.withRowIndex) {
        for (var i = 0; i < rows.length; i++) {
            var cell = rows[i].insertCell(0);
            cell.className = 'superTableIndex';
            cell.style.width = this.indexRowWidth + 'px';
            cell.textContent = i == 0 ? '#' : i;
        }
    }
    var offset = this.withRowIndex ? 1 : 0;
    for (var c = 0; c < heads; c++) {
        var head = rows[0].cells[c + offset];
        if (this.sortable) {
            head.style.cursor = 'pointer';
            head.addEventListener('click', this.sorter(c + offset, String(this.columnTypes[c] || '').toLowerCase()));
        }
        if (this.draggable) {
            head.addEventListener('mousedown', this.resizer(head));
        }
    }
    var left = 0;
    for (var f = 0; f < this.fixedColumns + offset && f < rows[0].cells.length; f++) {
        for (var r = 0; r < rows.length; r++) {
            rows[r].cells[f].style.position = 'sticky';
            rows[r].cells[f].style.left = left + 'px';
            rows[r].cells[f].style.background = 'inherit';
        }
        left += rows[0].cells[f].offsetWidth;
    }
};

SuperTable.prototype.sorter = function (column, type) {
    var superTable = this;
    var descending = false;
    return function (event) {
        if (superTable.resizing) {
            return;
        }
        var table = superTable.table;
        var rows = Array.prototype.slice.call(table.rows, 1);
        var key = function (row) {
            var text = row.cells[column].textContent.replace(/^\s+|\s+$/g, '');
            return type == 'number' ? parseFloat(text) || 0 : text;
        };
        rows.sort(function (a, b) {
            var x = key(a), y = key(b);
            return (x < y ? -1 : x > y ? 1 : 0) * (descending ? -1 : 1);
        });
        descending = !descending;
        for (var i = 0; i < rows.length; i++) {
            rows[i].parentNode.appendChild(rows[i]);
            if (superTable.withRowIndex) {
                rows[i].cells[0].textContent = i + 1;
            }
        }
    };
};

SuperTable.prototype.resizer = function (head) {
    var superTable = this;
    return function (event) {
        var rect = head.getBoundingClientRect();
        if (event.clientX < rect.right - 6) {
            return;
        }
        var start = event.clientX;
        var width = head.offsetWidth;
        superTable.resizing = true;
        var move = function (e) { head.style.width = Math.max(10, width + e.clientX - start) + 'px'; };
        var up = function () {
            document.removeEventListener('mousemove', move);
            document.removeEventListener('mouseup', up);
            setTimeout(function () { superTable.resizing = false; }, 0);
        };
        document.addEventListener('mousemove', move);
        document.addEventListener('mouseup', up);
        event.preventDefault();
    };
};
