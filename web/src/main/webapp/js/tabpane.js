/*
 * WebFXTabPane: the tab pane tag's div; each tab page (a div whose first child is its title) is added with
 * addTabPage(page[, url, frame]); its title moves into the pane's tab row and a click on it shows that page
 * (a url page is loaded into its frame when first shown). useCookie keeps the shown page across visits,
 * maximize stretches the pane to the window's bottom, closeImg puts a close button on each tab.
 */
function WebFXTabPane(element, useCookie, selectedIndex, maximize, closeImg, closeMouseOverImg) {
    this.element = element;
    this.pages = [];
    this.useCookie = useCookie;
    this.selectedIndex = selectedIndex;
    this.closeImg = closeImg;
    this.closeMouseOverImg = closeMouseOverImg;
    this.tabRow = document.createElement('div');
    this.tabRow.className = 'tab-row';
    element.insertBefore(this.tabRow, element.firstChild);
    if (useCookie) {
        var m = new RegExp('(^|; )webfxtab_' + element.id + '=(\\d+)').exec(document.cookie);
        if (m) {
            this.selectedIndex = parseInt(m[2], 10);
        }
    }
    if (maximize) {
        element.style.height = (window.innerHeight - element.getBoundingClientRect().top - 8) + 'px';
    }
}

WebFXTabPane.prototype.addTabPage = function (element, url, frame) {
    var pane = this;
    var index = this.pages.length;
    var tab = element.firstElementChild;
    var page = {element: element, tab: tab, url: url, frame: frame, loaded: false};
    this.pages.push(page);
    this.tabRow.appendChild(tab);
    tab.addEventListener('click', function () { pane.setSelectedIndex(index); });
    if (this.closeImg) {
        var close = document.createElement('img');
        close.src = this.closeImg;
        close.addEventListener('mouseover', function () { if (pane.closeMouseOverImg) close.src = pane.closeMouseOverImg; });
        close.addEventListener('mouseout', function () { close.src = pane.closeImg; });
        close.addEventListener('click', function (event) {
            event.stopPropagation();
            tab.style.display = 'none';
            element.style.display = 'none';
        });
        tab.appendChild(close);
    }
    if (index == this.selectedIndex || index == 0) {
        this.setSelectedIndex(index);
    } else {
        element.style.display = 'none';
    }
};

/** Shows page index and hides the others. */
WebFXTabPane.prototype.setSelectedIndex = function (index) {
    var page = this.pages[index];
    for (var i = 0; i < this.pages.length; i++) {
        this.pages[i].element.style.display = i == index ? 'block' : 'none';
        this.pages[i].tab.className = this.pages[i].tab.className.replace(/ ?selected/g, '') + (i == index ? ' selected' : '');
    }
    if (page.url && page.frame && !page.loaded) {
        page.frame.src = page.url;
        page.loaded = true;
    }
    this.shownIndex = index;
    if (this.useCookie) {
        document.cookie = 'webfxtab_' + this.element.id + '=' + index + '; path=/';
    }
};
