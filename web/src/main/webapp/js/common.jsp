<%@ page contentType="text/javascript; charset=GBK" %>
/*
 * openModalDialog(url, width, height, arguments, style, separator, targets, condition): opens a selection page
 * (a context-relative url gets the context path; with a client condition, the values of the elements it names,
 * comma separated, fill the "?" after the first one in url). The page hands back its choice with
 * returnModalDialog(value): the value, split at the separator, goes into the elements named by targets (ids,
 * comma separated) in turn.
 */
var commonContextPath = '<%= request.getContextPath() %>';

function openModalDialog(url, width, height, dialogArguments, style, separator, targets, condition) {
    if (condition) {
        var ids = condition.split(',');
        var from = url.indexOf('?');
        for (var i = 0; i < ids.length && from >= 0; i++) {
            var next = url.indexOf('?', from + 1);
            if (next < 0) {
                break;
            }
            var element = document.getElementById(ids[i]);
            var value = encodeURIComponent(element ? element.value : '');
            url = url.substring(0, next) + value + url.substring(next + 1);
            from = next + value.length - 1;
        }
    }
    if (url.charAt(0) == '/') {
        url = commonContextPath + url;
    }
    window.modalDialogTargets = targets ? targets.split(',') : [];
    window.modalDialogSeparator = separator && separator != 'null' ? separator : ',';
    var features = 'width=' + width + ',height=' + height + (style && style != 'null' ? ',' + style : '');
    return window.open(url, 'modalDialog', features);
}

function setModalDialogValue(value) {
    var values = String(value).split(window.modalDialogSeparator);
    for (var i = 0; i < window.modalDialogTargets.length && i < values.length; i++) {
        var target = document.getElementById(window.modalDialogTargets[i]);
        if (target) {
            target.value = values[i];
        }
    }
}

function returnModalDialog(value) {
    if (window.opener && window.opener.setModalDialogValue) {
        window.opener.setModalDialogValue(value);
    }
    window.close();
}
