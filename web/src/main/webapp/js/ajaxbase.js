/*
 * AjaxClient: posts an XML request to one of the program's AJAX services and hands the reply's XML document to a
 * callback. The generated tree script reads element.xml and attribute.text, which Chromium's XML nodes name
 * otherwise; the two properties are given here.
 */
if (!('xml' in Element.prototype)) {
    Object.defineProperty(Element.prototype, 'xml', {
        get: function () { return new XMLSerializer().serializeToString(this); }
    });
}
if (!('text' in Attr.prototype)) {
    Object.defineProperty(Attr.prototype, 'text', {
        get: function () { return this.value; }
    });
}

function AjaxClient() {
}

/** An empty XML document to build a request in. */
AjaxClient.prototype.getXMLDOM = function () {
    return document.implementation.createDocument(null, null, null);
};

/** Sends data to url; callback(responseXML) runs when the reply has come with status 200. */
AjaxClient.prototype.processRequest = function (url, method, data, contentType, callback) {
    var request = new XMLHttpRequest();
    request.open(method || 'post', url, true);
    request.setRequestHeader('Content-Type', contentType || 'text/xml; charset=UTF-8');
    request.onreadystatechange = function () {
        if (request.readyState != 4) {
            return;
        }
        if (request.status == 200) {
            callback(request.responseXML);
        } else {
            window.status = url + ': ' + request.status;
        }
    };
    request.send(data);
};
