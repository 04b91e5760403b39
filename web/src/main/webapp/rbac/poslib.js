// Page positions of elements, for placing the menus of menu4.js.
var PosLib = {
  getLeft: function (el) { return el.getBoundingClientRect().left + window.pageXOffset; },
  getTop: function (el) { return el.getBoundingClientRect().top + window.pageYOffset; },
  getRight: function (el) { return el.getBoundingClientRect().right + window.pageXOffset; },
  getBottom: function (el) { return el.getBoundingClientRect().bottom + window.pageYOffset; }
};
