<%@ page contentType="text/javascript; charset=GBK" %>
/*
 * popUpCalendar(anchor, target, showTime): a month below the anchor element; a click on a day writes the date
 * (yyyy-MM-dd, with showTime also the time of the time box, HH:mm:ss) into target and closes it.
 */
var popUpCalendarBox = null;

function popUpCalendarPad(number) {
    return (number < 10 ? '0' : '') + number;
}

function popUpCalendar(anchor, target, showTime) {
    var m = /^(\d{4})-(\d{1,2})-(\d{1,2})/.exec(target.value);
    var shown = m ? new Date(m[1], m[2] - 1, 1) : new Date();
    if (popUpCalendarBox == null) {
        popUpCalendarBox = document.createElement('div');
        popUpCalendarBox.id = 'popUpCalendar';
        popUpCalendarBox.className = 'calendar';
        popUpCalendarBox.style.position = 'absolute';
        document.body.appendChild(popUpCalendarBox);
    }
    var rect = anchor.getBoundingClientRect();
    popUpCalendarBox.style.left = (rect.left + window.scrollX) + 'px';
    popUpCalendarBox.style.top = (rect.bottom + window.scrollY) + 'px';
    popUpCalendarBox.style.display = 'block';
    popUpCalendarDraw(target, new Date(shown.getFullYear(), shown.getMonth(), 1), showTime);
}

function popUpCalendarDraw(target, month, showTime) {
    var box = popUpCalendarBox;
    var now = new Date();
    var time = showTime ? (box.querySelector('input') ? box.querySelector('input').value
            : popUpCalendarPad(now.getHours()) + ':' + popUpCalendarPad(now.getMinutes()) + ':'
            + popUpCalendarPad(now.getSeconds())) : null;
    var html = '<table><tr><td class="calendarMove" data-move="-1">&lt;</td><td colspan="5" class="calendarTitle">'
            + month.getFullYear() + '-' + popUpCalendarPad(month.getMonth() + 1)
            + '</td><td class="calendarMove" data-move="1">&gt;</td></tr>'
            + '<tr><th>Su</th><th>Mo</th><th>Tu</th><th>We</th><th>Th</th><th>Fr</th><th>Sa</th></tr><tr>';
    var days = new Date(month.getFullYear(), month.getMonth() + 1, 0).getDate();
    for (var i = 0; i < month.getDay(); i++) {
        html += '<td></td>';
    }
    for (var day = 1; day <= days; day++) {
        html += '<td class="calendarDay">' + day + '</td>';
        if ((month.getDay() + day) % 7 == 0) {
            html += '</tr><tr>';
        }
    }
    html += '</tr></table>';
    if (showTime) {
        html += '<input size="8" value="' + time + '">';
    }
    box.innerHTML = html + ' <span class="calendarMove" data-move="0">x</span>';
    box.onclick = function (event) {
        var cell = event.target;
        if (cell.className == 'calendarDay') {
            var input = box.querySelector('input');
            target.value = month.getFullYear() + '-' + popUpCalendarPad(month.getMonth() + 1) + '-'
                    + popUpCalendarPad(parseInt(cell.innerHTML, 10)) + (input ? ' ' + input.value : '');
            box.style.display = 'none';
        } else if (cell.getAttribute('data-move') == '0') {
            box.style.display = 'none';
        } else if (cell.getAttribute('data-move')) {
            popUpCalendarDraw(target, new Date(month.getFullYear(),
                    month.getMonth() + parseInt(cell.getAttribute('data-move'), 10), 1), showTime);
        }
    };
}
