/*
 * One-page navigation for a cached survey page (form#limesurvey), run inside the app's WebView.
 * The app calls init(), setupGroupByGroupMode() or setupQuestionByQuestionMode(), publishSchema()
 * on a new response and resumeIncomplete() on a continued one; the menu calls
 * navigateToPrevGroup() / navigateToPrevQuestion() and saveIncompleteResults(); a finished full-time
 * recording calls callSaveResults(true) or callSaveIncompleteResults(). The page talks back through
 * window.Android (the app's SurveyJsInterface). Plain ES5, for old WebViews.
 */

/* Answer fields carry LimeSurvey's SGQA names: <survey>X<group>X<question><suffix>. */
var OPN_FIELD = /^\d+X\d+X\d+/;
var opnNav = {units: [], index: 0};

function opnArray(list) {
    return Array.prototype.slice.call(list);
}

function opnForm() {
    return document.getElementById('limesurvey');
}

function opnNow() {
    var d = new Date();
    function two(n) { return (n < 10 ? '0' : '') + n; }
    return d.getFullYear() + '-' + two(d.getMonth() + 1) + '-' + two(d.getDate()) + ' '
        + two(d.getHours()) + ':' + two(d.getMinutes()) + ':' + two(d.getSeconds());
}

/* The answer controls, in page order. */
function opnFields() {
    var form = opnForm();
    return form ? opnArray(form.elements).filter(function (el) {
        return el.name && OPN_FIELD.test(el.name) && el.type !== 'file';
    }) : [];
}

/* The names of the answers, in page order, each once. */
function opnNames() {
    var names = [];
    opnFields().forEach(function (el) {
        if (names.indexOf(el.name) < 0) {
            names.push(el.name);
        }
    });
    return names;
}

function opnLabel(el) {
    return el.id ? document.querySelector('label[for="' + el.id + '"]') : null;
}

/* The answers as the app stores them (QuestionResult), with the response's meta fields. */
function opnResults(complete) {
    var results = [];
    opnNames().forEach(function (name) {
        var result = {inputName: name, value: '', easyValue: ''};
        opnFields().forEach(function (el) {
            if (el.name !== name) {
                return;
            }
            if (el.type === 'radio' || el.type === 'checkbox') {
                if (el.checked) {
                    var label = opnLabel(el);
                    result.value = el.value;
                    result.easyValue = label ? label.textContent : el.value;
                }
            } else if (el.tagName === 'SELECT') {
                result.value = el.value;
                result.easyValue = el.selectedIndex < 0 ? '' : el.options[el.selectedIndex].text;
            } else {
                result.value = el.value;
                result.easyValue = el.value;
            }
        });
        results.push(result);
    });
    var now = opnNow();
    var start = document.getElementById('opn-startdate');
    results.push({inputName: 'startdate', value: start ? start.value : now});
    results.push({inputName: 'datestamp', value: now});
    results.push({inputName: 'lastpage', value: String(opnNav.index + 1)});
    results.push({inputName: 'startlanguage', value: document.documentElement.lang || 'zh-Hans'});
    if (complete) {
        results.push({inputName: 'submitdate', value: now});
    }
    return results;
}

/* The page with its answers written into the markup, to be loaded again to continue. */
function opnSnapshot() {
    var form = opnForm();
    opnArray(form.elements).forEach(function (el) {
        if (el.type === 'radio' || el.type === 'checkbox') {
            if (el.checked) {
                el.setAttribute('checked', 'checked');
            } else {
                el.removeAttribute('checked');
            }
        } else if (el.tagName === 'SELECT') {
            opnArray(el.options).forEach(function (o) {
                if (o.selected) {
                    o.setAttribute('selected', 'selected');
                } else {
                    o.removeAttribute('selected');
                }
            });
        } else if (el.tagName === 'TEXTAREA') {
            el.textContent = el.value;
        } else if (el.tagName === 'INPUT') {
            el.setAttribute('value', el.value);
        }
    });
    form.setAttribute('data-opn-index', String(opnNav.index));
    return '<!DOCTYPE html>\n' + document.documentElement.outerHTML;
}

function init() {
    var form = opnForm();
    if (!form) {
        return;
    }
    var start = document.createElement('input');
    start.type = 'hidden';
    start.id = 'opn-startdate';
    start.setAttribute('value', opnNow());
    form.appendChild(start);

    // A file question is answered through the app: it picks the file and fills the hidden fields.
    opnArray(form.querySelectorAll('input[type=file]')).forEach(function (input) {
        var id = input.id || input.name;
        var box = document.createElement('div');
        box.className = 'opn-file';
        box.innerHTML = '<span id="' + id + '_content" class="opn-file-name"></span>'
            + '<button type="button" class="opn-button" onclick="Android.uploadfile(\'' + id + '_content\', \''
            + id + '\')">选择文件</button>'
            + '<input type="hidden" id="' + id + '" name="' + input.name + '">'
            + '<input type="hidden" id="' + id + '_filecount" name="' + input.name + '_filecount">';
        input.parentNode.replaceChild(box, input);
    });

    var next = document.createElement('button');
    next.type = 'button';
    next.id = 'opn-next';
    next.className = 'opn-button';
    next.textContent = '下一页';
    next.setAttribute('onclick', 'opnShow(opnNav.index + 1)');
    form.appendChild(next);
    // Inline handlers stay with the markup, so a continued page keeps them.
    form.setAttribute('onsubmit', 'opnSubmit(); return false;');
}

/* Shows one unit (group or question) and the next or submit button. */
function opnShow(index) {
    var units = opnNav.units;
    index = Math.max(0, Math.min(index, units.length - 1));
    units.forEach(function (unit, i) {
        unit.style.display = i === index ? '' : 'none';
    });
    opnNav.index = Math.max(index, 0);
    var last = opnNav.index >= units.length - 1;
    var next = document.getElementById('opn-next');
    if (next) {
        next.style.display = last ? 'none' : '';
    }
    opnArray(opnForm().querySelectorAll('[type=submit]')).forEach(function (button) {
        button.style.display = last ? '' : 'none';
    });
    window.scrollTo(0, 0);
}

function opnSetup(units) {
    units.forEach(function (unit) {
        unit.className += ' opn-unit';
    });
    opnNav.units = units;
    opnShow(0);
}

function setupGroupByGroupMode() {
    var form = opnForm();
    if (form) {
        opnSetup(opnArray(form.querySelectorAll('.group')));
    }
}

/* LimeSurvey's .question blocks, or else each question's label and controls put in one block. */
function setupQuestionByQuestionMode() {
    var form = opnForm();
    if (!form) {
        return;
    }
    var units = opnArray(form.querySelectorAll('.question'));
    if (units.length === 0) {
        var byQuestion = {};
        opnFields().forEach(function (el) {
            var block = el.parentNode.className === 'opn-file' ? el.parentNode : el;
            if (el.type === 'hidden' && block === el) {
                return;
            }
            var key = el.name.match(OPN_FIELD)[0];
            var label = opnLabel(el);
            var unit = byQuestion[key];
            if (!unit) {
                unit = document.createElement('div');
                unit.className = 'opn-question';
                var first = label || block;
                first.parentNode.insertBefore(unit, first);
                byQuestion[key] = unit;
                units.push(unit);
            }
            if (label && label.parentNode !== unit) {
                unit.appendChild(label);
            }
            if (block.parentNode !== unit) {
                unit.appendChild(block);
            }
        });
    }
    opnSetup(units);
}

function navigateToPrevGroup() {
    opnShow(opnNav.index - 1);
}

function navigateToPrevQuestion() {
    opnShow(opnNav.index - 1);
}

/* The order of the answers, for the app to keep them in. */
function publishSchema() {
    var form = opnForm();
    if (!form) {
        return;
    }
    var names = opnNames();
    var sid = form.elements.sid ? form.elements.sid.value : (names.length ? names[0].split('X')[0] : '');
    Android.publishSurveyIDANDSchema(sid, document.title, JSON.stringify(names.map(function (name) {
        return {schema: name};
    })));
}

/* A continued page already holds its answers and controls; only the navigation is restored. */
function resumeIncomplete() {
    var form = opnForm();
    if (!form) {
        return;
    }
    opnNav.units = opnArray(form.querySelectorAll('.opn-unit'));
    opnShow(parseInt(form.getAttribute('data-opn-index') || '0', 10));
}

/* A running full-time recording is stopped first; the app saves once it is finished. */
function opnSubmit() {
    if (Android.stopFullTimeRecord() !== 1) {
        callSaveResults(true);
    }
}

function saveIncompleteResults() {
    if (Android.stopFullTimeRecord() !== 1) {
        callSaveIncompleteResults();
    }
}

function callSaveResults(complete) {
    Android.showLoading();
    Android.saveResults(JSON.stringify(opnResults(complete)), complete);
}

/* The answers first, the page second. */
function callSaveIncompleteResults() {
    Android.saveIncompleteResults(JSON.stringify(opnResults(false)), opnSnapshot());
}
