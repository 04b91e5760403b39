// The menu bar that the menu tag (com.pelletia.rbac.tag.MenuTag) writes: a MenuBar of MenuButtons, each
// opening a Menu of MenuItems (an item with a menu of its own opens it at its side) and MenuSeparators.
// Items follow their links in the bar's target. Needs poslib.js and scrollbutton.js.

function MenuBar() {
  this.items = [];
  this.target = '';
  this.open = null;
}
MenuBar.prototype.add = function (button) {
  this.items.push(button);
};
MenuBar.prototype.close = function () {
  if (this.open) {
    this.open.hide();
    this.open = null;
  }
};
MenuBar.prototype.create = function () {
  var bar = this, el = document.createElement('div');
  el.className = 'menu-bar';
  for (var i = 0; i < this.items.length; i++) {
    el.appendChild(this.items[i].create(this));
  }
  document.addEventListener('click', function () { bar.close(); });
  return el;
};

// Opens its menu on click; while a menu of the bar is open, pointing at another button opens that one.
function MenuButton(text, menu, icon, description, shortcut) {
  this.text = text;
  this.menu = menu;
  this.icon = icon;
  this.description = description;
  this.shortcut = shortcut;
}
MenuButton.prototype.create = function (bar) {
  var menu = this.menu, el = Menu.label('span', 'menu-button', this);
  if (menu) {
    menu.create(bar.target);
  }
  var open = function () {
    bar.close();
    if (menu) {
      menu.show(PosLib.getLeft(el), PosLib.getBottom(el));
      bar.open = menu;
    }
  };
  el.onclick = function (e) {
    e.stopPropagation();
    if (menu && bar.open == menu) {
      bar.close();
    } else {
      open();
    }
  };
  el.onmouseover = function () {
    if (bar.open ? bar.open != menu : !Menu.prototype.mouseHoverDisabled) {
      open();
    }
  };
  return el;
};

function Menu(text) {
  this.text = text;
  this.items = [];
  this.element = null;
  this.openItem = null;
}
// Set by the tag; the page links the style sheet itself.
Menu.prototype.cssFile = '';
// True: bar buttons open their menus on click only.
Menu.prototype.mouseHoverDisabled = false;
Menu.prototype.add = function (item) {
  this.items.push(item);
};
Menu.prototype.create = function (target) {
  var el = document.createElement('div');
  el.className = 'menu';
  el.style.position = 'absolute';
  el.style.display = 'none';
  for (var i = 0; i < this.items.length; i++) {
    el.appendChild(this.items[i].create(this, target));
  }
  document.body.appendChild(el);
  this.element = el;
  return el;
};
Menu.prototype.show = function (left, top) {
  this.element.style.left = left + 'px';
  this.element.style.top = top + 'px';
  this.element.style.display = 'block';
  ScrollButton.fit(this.element);
};
Menu.prototype.hide = function () {
  this.showItem(null);
  this.element.style.display = 'none';
};
// Hides the menu of the item open before, shows the menu of item (if it has one).
Menu.prototype.showItem = function (item) {
  if (this.openItem && this.openItem != item) {
    this.openItem.menu.hide();
  }
  this.openItem = null;
  if (item && item.menu) {
    item.menu.show(PosLib.getRight(item.element), PosLib.getTop(item.element));
    this.openItem = item;
  }
};
// An element with the icon, text and shortcut of an item or button, the description as its tip.
Menu.label = function (tag, className, item) {
  var el = document.createElement(tag);
  el.className = className;
  el.title = item.description || '';
  if (item.icon) {
    var img = document.createElement('img');
    img.src = item.icon;
    el.appendChild(img);
  }
  el.appendChild(document.createTextNode(item.text));
  if (item.shortcut) {
    var key = document.createElement('span');
    key.className = 'menu-shortcut';
    key.appendChild(document.createTextNode(item.shortcut));
    el.appendChild(key);
  }
  return el;
};

function MenuItem(text, href, icon, menu, description, shortcut) {
  this.text = text;
  this.href = href;
  this.icon = icon;
  this.menu = menu;
  this.description = description;
  this.shortcut = shortcut;
  this.element = null;
}
MenuItem.prototype.create = function (parent, target) {
  var item = this, el = Menu.label('div', 'menu-item', this);
  this.element = el;
  if (this.menu) {
    this.menu.create(target);
    el.className += ' menu-item-sub';
  }
  el.onmouseover = function () {
    parent.showItem(item);
  };
  el.onclick = function (e) {
    e.stopPropagation();
    if (item.menu) {
      parent.showItem(item);
    } else if (target && target != '_self') {
      window.open(item.href, target);
    } else {
      window.location.href = item.href;
    }
  };
  return el;
};

function MenuSeparator() {
}
MenuSeparator.prototype.create = function (parent) {
  var el = document.createElement('div');
  el.className = 'menu-separator';
  el.onmouseover = function () {
    parent.showItem(null);
  };
  return el;
};
