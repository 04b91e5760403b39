/*
 * SplitPanel: the split panel tag's table (id) of two panels and a splitter between them, side by side
 * (split_vertical) or one above the other (split_horizontal). The splitter holds two buttons that fold the
 * first or the second panel away (or back); with draggable, dragging the splitter resizes the first panel.
 */
var split_horizontal = 'horizontal';
var split_vertical = 'vertical';

function SplitPanel(id, orientation, draggable, firstButtonURI, secondButtonURI) {
    var table = document.getElementById(id);
    var rows = table.tBodies[0].rows;
    this.horizontal = orientation == split_horizontal;
    this.first = rows[0].cells[0];
    this.splitter = this.horizontal ? rows[1].cells[0] : rows[0].cells[1];
    this.second = this.horizontal ? rows[2].cells[0] : rows[0].cells[2];
    var panel = this;
    this.addButton(firstButtonURI, function () { panel.toggle(panel.first); });
    this.addButton(secondButtonURI, function () { panel.toggle(panel.second); });
    if (draggable) {
        this.splitter.style.cursor = this.horizontal ? 'row-resize' : 'col-resize';
        this.splitter.addEventListener('mousedown', function (event) {
            if (event.target == panel.splitter) {
                panel.drag(event);
            }
        });
    }
}

SplitPanel.prototype.addButton = function (uri, action) {
    if (!uri) {
        return;
    }
    var button = document.createElement('img');
    button.src = uri;
    button.style.cursor = 'pointer';
    button.style.display = this.horizontal ? 'inline' : 'block';
    button.addEventListener('click', action);
    this.splitter.appendChild(button);
};

/** Folds a panel away, or shows it again. */
SplitPanel.prototype.toggle = function (cell) {
    var row = cell.parentNode;
    var target = this.horizontal ? row : cell;
    target.style.display = target.style.display == 'none' ? '' : 'none';
};

SplitPanel.prototype.drag = function (event) {
    var panel = this;
    var start = this.horizontal ? event.clientY : event.clientX;
    var size = this.horizontal ? this.first.offsetHeight : this.first.offsetWidth;
    var move = function (e) {
        var value = Math.max(0, size + (panel.horizontal ? e.clientY : e.clientX) - start) + 'px';
        if (panel.horizontal) {
            panel.first.style.height = value;
        } else {
            panel.first.style.width = value;
        }
    };
    var up = function () {
        document.removeEventListener('mousemove', move);
        document.removeEventListener('mouseup', up);
    };
    document.addEventListener('mousemove', move);
    document.addEventListener('mouseup', up);
    event.preventDefault();
};
