/*
 * BSTreeView: the AJAX tree tag's tree. Nodes are added with addRootNode / node.addNode(name, text, onClick,
 * openJs, params, ...unused, openIcon, closeIcon, icon); DrawTree writes the tree where it is called. A folder
 * whose children are not there yet runs its openJs (the tag's script that asks the tree service for them) when
 * it is opened; the script adds them to the node and calls setFinish(true), which shows them.
 * params is "KEY=value$BSNODE$KEY=value"; onClick (a function name or a statement) runs on a click on the text,
 * the check function (setCheckJSFun) when the node's box is checked or cleared; with check type 1 checking a
 * node checks its children too.
 */
function BSTreeView(name, unused1, unused2, unused3, unused4, showCheck) {
    this.name = name;
    this.showCheck = showCheck;
    this.nodes = [];
    this.roots = [];
    this.imagesPath = '';
    this.showLine = true;
    this.checkType = 1;
    this.loadingNode = null;
    this.container = null;
}

BSTreeView.prototype.setImagesPath = function (path) { this.imagesPath = path; };
BSTreeView.prototype.setShowLine = function (showLine) { this.showLine = showLine; };
BSTreeView.prototype.setCheckType = function (checkType) { this.checkType = checkType; };
BSTreeView.prototype.getNodeById = function (id) { return this.nodes[id]; };

BSTreeView.prototype.addRootNode = function (name, text, onClick, openJs, params, u1, u2, u3, openIcon, closeIcon, icon) {
    var node = new BSTreeNode(this, null, name, text, onClick, openJs, params, openIcon, closeIcon, icon);
    this.roots.push(node);
    return node;
};

/** Writes the tree into the page where the script runs. */
BSTreeView.prototype.DrawTree = function () {
    var id = this.name + '_BSTreeView';
    document.write('<div id="' + id + '" class="BSTreeView"></div>');
    this.container = document.getElementById(id);
    for (var i = 0; i < this.roots.length; i++) {
        this.roots[i].draw(this.container);
    }
};

/** Opens the node held by the script variable varName. */
BSTreeView.prototype.expandByName = function (varName) {
    var node = window[varName];
    if (node && !node.expanded) {
        node.expand();
    }
};

/** finished: the children asked for have been added to the node being opened; they are shown. */
BSTreeView.prototype.setFinish = function (finished, loading) {
    var node = this.loadingNode;
    if (finished && node) {
        this.loadingNode = null;
        if (node.children.length == 0) {
            node.openJs = '';
        }
        node.drawChildren();
        node.expand();
    }
};

function BSTreeNode(tree, parent, name, text, onClick, openJs, params, openIcon, closeIcon, icon) {
    this.tree = tree;
    this.parent = parent;
    this.id = tree.nodes.length;
    tree.nodes.push(this);
    this.name = name;
    this.text = text;
    this.onClick = onClick;
    this.openJs = openJs;
    this.params = params;
    this.openIcon = openIcon;
    this.closeIcon = closeIcon;
    this.icon = icon;
    this.children = [];
    this.expanded = false;
    this.checkBox = tree.showCheck;
    this.checkJSFun = null;
    this.element = null;
}

BSTreeNode.prototype.addNode = function (name, text, onClick, openJs, params, u1, u2, u3, openIcon, closeIcon, icon) {
    var node = new BSTreeNode(this.tree, this, name, text, onClick, openJs, params, openIcon, closeIcon, icon);
    this.children.push(node);
    return node;
};

BSTreeNode.prototype.setOpenjs = function (openJs) { this.openJs = openJs; };
BSTreeNode.prototype.setCheckJSFun = function (fun) { this.checkJSFun = fun; };

BSTreeNode.prototype.showCheckBox = function (show) {
    this.checkBox = show;
    if (this.box) {
        this.box.style.display = show ? '' : 'none';
    }
};

/** The value of one of the node's params. */
BSTreeNode.prototype.getParam = function (key) {
    var params = String(this.params).split('$BSNODE$');
    for (var i = 0; i < params.length; i++) {
        if (params[i].indexOf(key + '=') == 0) {
            return params[i].substring(key.length + 1);
        }
    }
    return null;
};

BSTreeNode.prototype.isFolder = function () {
    return this.children.length > 0 || !!this.openJs;
};

BSTreeNode.prototype.image = function (own, standard) {
    return own ? own : this.tree.imagesPath + standard;
};

BSTreeNode.prototype.draw = function (container) {
    var node = this;
    var element = document.createElement('div');
    element.className = 'BSNode';
    element.id = this.tree.name + '_' + this.name;
    this.toggleImg = document.createElement('img');
    this.toggleImg.addEventListener('click', function () { node.expand(); });
    this.box = document.createElement('input');
    this.box.type = 'checkbox';
    this.box.style.display = this.checkBox ? '' : 'none';
    this.box.addEventListener('click', function () { node.doCheckBox(node.box.checked); });
    this.iconImg = document.createElement('img');
    var label = document.createElement('span');
    label.className = 'BSNodeText';
    label.appendChild(document.createTextNode(this.text));
    label.addEventListener('click', function () { node.click(); });
    this.childrenElement = document.createElement('div');
    this.childrenElement.className = this.tree.showLine ? 'BSChildren BSLine' : 'BSChildren';
    this.childrenElement.style.display = 'none';
    element.appendChild(this.toggleImg);
    element.appendChild(this.box);
    element.appendChild(this.iconImg);
    element.appendChild(label);
    element.appendChild(this.childrenElement);
    container.appendChild(element);
    this.element = element;
    this.drawChildren();
};

BSTreeNode.prototype.drawChildren = function () {
    this.childrenElement.innerHTML = '';
    for (var i = 0; i < this.children.length; i++) {
        this.children[i].draw(this.childrenElement);
    }
    this.drawImages();
};

BSTreeNode.prototype.drawImages = function () {
    var folder = this.isFolder();
    this.toggleImg.src = this.tree.imagesPath + (folder ? (this.expanded ? 'minus.gif' : 'plus.gif') : 'blank.gif');
    this.iconImg.src = folder ? (this.expanded ? this.image(this.openIcon, 'folderopen.gif')
            : this.image(this.closeIcon, 'folder.gif')) : this.image(this.icon, 'leaf.gif');
};

/** Opens a closed folder (asking for its children first when they are not there) or closes an open one. */
BSTreeNode.prototype.expand = function () {
    if (!this.expanded && this.children.length == 0 && this.openJs) {
        this.tree.loadingNode = this;
        eval(this.openJs);
        return;
    }
    this.expanded = !this.expanded && this.isFolder();
    if (this.childrenElement) {
        this.childrenElement.style.display = this.expanded ? 'block' : 'none';
        this.drawImages();
    }
};

BSTreeNode.prototype.click = function () {
    var onClick = this.onClick;
    if (!onClick || onClick == 'null') {
        return;
    }
    if (typeof window[onClick] == 'function') {
        window[onClick](this);
    } else {
        eval(onClick);
    }
};

BSTreeNode.prototype.doCheckBox = function (checked) {
    if (this.box) {
        this.box.checked = checked;
    }
    this.checked = checked;
    if (this.checkJSFun && typeof window[this.checkJSFun] == 'function') {
        window[this.checkJSFun](this, checked);
    }
    if (this.tree.checkType == 1) {
        for (var i = 0; i < this.children.length; i++) {
            this.children[i].doCheckBox(checked);
        }
    }
};
