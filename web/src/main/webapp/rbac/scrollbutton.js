// Long menus of menu4.js: a menu taller than the room below its top is cut to that room and scrolls.
var ScrollButton = {
  fit: function (el) {
    var room = window.pageYOffset + window.innerHeight - PosLib.getTop(el) - 4;
    el.style.maxHeight = room > 40 ? room + 'px' : '';
    el.style.overflowY = 'auto';
  }
};
