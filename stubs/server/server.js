// Stands in for the app's JSON server, which can't be had here: it answers every call of the app's
// http classes (com.Alsavo.fxw.http: AboutUs, Index, Company, FeedBack, Office), each reply computed
// from the request and a data file read at start, and serves the pictures those replies name.
// Start: node stubs/server/server.js [data.json]   (listens on 127.0.0.1, port 8089 or env PORT)
// Calls: POST (or GET) /<Class>/<method>, form-encoded parameters; replies
// {"flag":"success","message":"...","data":...} or {"flag":"error","message":"..."}.
const http = require('http');
const fs = require('fs');

const PORT = +process.env.PORT || 8089;
const D = JSON.parse(fs.readFileSync(process.argv[2] || __dirname + '/data.json', 'utf8'));
const T = D.texts;
const feedback = [];

const byId = (list, key, id) => list.find(x => String(x[key]) === String(id));
const pick = (o, keys) => Object.fromEntries(keys.split(' ').map(k => [k, o[k]]));
const page = (list, p) => list.slice(((parseInt(p) || 1) - 1) * 10, (parseInt(p) || 1) * 10);
const fail = message => { throw {fail: message}; };

// Each shop, office and lawyer gets its defaults and the names and ids of its district, city, province.
const place = o => {
    const d = byId(D.districts, 'id', o.district_id), c = byId(D.cities, 'id', d.city_id), p = byId(D.provinces, 'id', c.province_id);
    return Object.assign(o, {district_name: d.name, city_id: c.id, city_name: c.name, province_id: p.id, province_name: p.name});
};
const shops = D.shops.map(s => place(Object.assign({}, D.shopDefault, D.classDefault[s.class_id], s)));
const offices = D.offices.map(o => place(Object.assign({}, D.officeDefault, o)));
const persons = D.persons.map(p => place(Object.assign({}, D.personDefault, p, {z_name: byId(D.offices, 'o_id', p.o_id).name})));
const inArea = (o, name) => !name || [o.district_name, o.city_name, o.province_name].includes(name);
const shopRow = s => pick(s, 'com_id class_id name cover_pic');
const personRow = p => pick(p, 'p_id name pic d_pic wechat qq tel z_name district_name');

// Great-circle distance in km, shown as "850m" below 1 km, else "3.2km".
const km = (lat1, lnt1, lat2, lnt2) => {
    const r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2) ** 2
        + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lnt2 - lnt1) * r / 2) ** 2;
    return 12742 * Math.asin(Math.sqrt(a));
};
const shown = d => d < 1 ? Math.round(d * 1000) + 'm' : d.toFixed(1) + 'km';

// Counts of the shops per area level ('province', 'city', 'district'), with the total.
const counts = (list, level, nameKey) => {
    const m = new Map();
    for (const s of list) m.set(s[level + '_id'], [s[level + '_name'], (m.has(s[level + '_id']) ? m.get(s[level + '_id'])[1] : 0) + 1]);
    return {count: list.length, list: [...m].sort((a, b) => a[0] - b[0])
        .map(([id, [name, n]]) => ({[nameKey]: name, [level + '_id']: id, c_count: n}))};
};
// Areas at one level that have law offices, each row with the first office's o_id.
const areas = (list, level) => {
    const m = new Map();
    for (const o of list) if (!m.has(o[level + '_id'])) m.set(o[level + '_id'], o);
    return [...m.values()].map(o => pick(o, `o_id ${level}_id ${level}_name`));
};
const text = html => html.replace(/<[^>]*>/g, '').slice(0, 30);

const R = {
    'AboutUs/aboutUs': () => T.aboutUs,
    'AboutUs/logo': () => T.logo,
    'AboutUs/notice': () => T.notice,
    'AboutUs/introduce': () => T.introduce,
    'AboutUs/service': () => T.service,
    'Index/index': () => T.index,
    'Index/teaHouse': () => T.teaHouse,
    'Company/collectList': q => page((q('ids').match(/\d+/g) || []).map(id => byId(shops, 'com_id', id)).filter(Boolean)
        .map(s => pick(s, 'com_id class_id name cover_pic consume shop_hours address')), q('p')),
    'Company/companyList': q => {
        const lat = parseFloat(q('lat')), lnt = parseFloat(q('lnt')), near = !isNaN(lat) && !isNaN(lnt);
        const list = shops.filter(s => ['class_id', 'district_id', 'city_id', 'province_id'].every(k => !q(k) || String(s[k]) === q(k)))
            .map(s => Object.assign(pick(s, 'com_id class_id name cover_pic address'), {d: near ? km(lat, lnt, s.lat, s.lnt) : 0}));
        if (near) list.sort((a, b) => a.d - b.d);
        return page(list, q('page')).map(({d, ...s}) => Object.assign(s, {distance: near ? shown(d) : ''}));
    },
    'Company/summary': q => counts(shops.filter(s => String(s.class_id) === q('class_id')), 'province', 'province_name'),
    'Company/summaryCity': q => counts(shops.filter(s => String(s.class_id) === q('class_id')
        && String(s.province_id) === q('province_id')), 'city', 'city_name'),
    // District rows carry their name under city_name, as SingleDetailAty reads them.
    'Company/summaryDistrict': q => counts(shops.filter(s => String(s.class_id) === q('class_id')
        && String(s.city_id) === q('city_id')), 'district', 'city_name'),
    'Company/companyDetail': q => {
        const s = byId(shops, 'com_id', q('com_id'));
        if (!s || (q('class_id') && String(s.class_id) !== q('class_id'))) fail('店铺不存在');
        return Object.assign({}, s, {shop_list: shops.filter(x => x !== s && x.class_id === s.class_id
            && x.city_id === s.city_id).slice(0, 6).map(shopRow)});
    },
    'FeedBack/addFeedback': q => {
        if (!q('content')) fail('请输入要提交的内容');
        if (!q('phone')) fail('请输入您的手机号');
        feedback.push({content: q('content'), phone: q('phone')});
        console.log('feedback #' + feedback.length, q('phone'), q('content'));
        return feedback[feedback.length - 1];
    },
    'Office/service': () => T.officeService,
    'Office/lawList': () => T.lawList,
    'Office/articleList': q => page(D.articles.filter(a => !q('type') || String(a.type) === q('type')), q('p'))
        .map(a => ({a_id: a.a_id, title: a.title, content: text(a.content)})),
    'Office/articleDetail': q => pick(byId(D.articles, 'a_id', q('a_id')) || fail('文章不存在'), 'a_id title content'),
    'Office/column': q => (byId(offices, 'o_id', q('o_id')) || fail('律所不存在')).column || fail('该律所没有专栏'),
    // Law_firmAty labels these rows with district_id, so it carries the province's name here.
    'Office/areaList': () => areas(offices, 'province').map(a => Object.assign(a, {district_id: a.province_name})),
    'Office/areaCity': q => areas(offices.filter(o => String(o.province_id) === q('province_id')), 'city'),
    'Office/areaDistrict': q => areas(offices.filter(o => String(o.city_id) === q('city_id')), 'district'),
    'Office/office': q => {
        const o = q('o_id') ? byId(offices, 'o_id', q('o_id')) : offices.find(x => inArea(x, q('district_name')));
        if (!o) fail('律所不存在');
        const {column, shops: ids, ...r} = o;
        return Object.assign(r, {shop_list: ids.map(id => byId(shops, 'com_id', id)).filter(Boolean).map(shopRow)});
    },
    'Office/officelist': q => offices.filter(o => q('type') === '1' ? !q('name') || o.district_name === q('name')
        : !q('name') || [o.city_name, o.province_name].includes(q('name'))).map(o => pick(o, 'o_id name cover_pic')),
    'Office/personList': q => ({content: T.personIntro,
        list: page(persons.filter(p => inArea(p, q('district'))), q('p')).map(personRow)}),
    'Office/personDetail': q => byId(persons, 'p_id', q('p_id')) || fail('律师不存在'),
};

http.createServer((req, res) => {
    const url = new URL(req.url, 'http://localhost');
    const base = 'http://' + (req.headers.host || '127.0.0.1:' + PORT);
    const send = (status, type, body) => { res.writeHead(status, {'Content-Type': type}); res.end(body); };
    const json = (status, o) => send(status, 'application/json; charset=utf-8',
        // Numbers go out as strings, paths on this server ("/pic/..", "/page/..") as full URLs.
        JSON.stringify(o, (k, v) => typeof v === 'number' ? String(v) : typeof v === 'string' && /^\/(pic|page)\//.test(v) ? base + v : v));
    const pic = url.pathname.match(/^\/pic\/([\w.-]+\.png)$/);
    if (pic && fs.existsSync(__dirname + '/pic/' + pic[1])) return send(200, 'image/png', fs.readFileSync(__dirname + '/pic/' + pic[1]));
    if (url.pathname.startsWith('/page/')) return send(200, 'text/html; charset=utf-8', '<html><body><h3>示例页面</h3></body></html>');
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const params = new URLSearchParams(url.search);
        for (const [k, v] of new URLSearchParams(Buffer.concat(chunks).toString('utf8'))) params.set(k, v);
        // A missing parameter, an empty one and Java's "null" all mean "not given".
        const q = k => { const v = (params.get(k) || '').trim(); return v === 'null' ? '' : v; };
        const route = R[url.pathname.slice(1)];
        console.log(req.method, url.pathname, JSON.stringify(Object.fromEntries(params)));
        if (!route) return json(404, {flag: 'error', message: '接口不存在: ' + url.pathname});
        try {
            json(200, {flag: 'success', message: url.pathname === '/FeedBack/addFeedback' ? '留言成功，感谢您的反馈' : '请求成功', data: route(q)});
        } catch (e) {
            if (!e.fail) console.error(e);
            json(e.fail ? 200 : 500, {flag: 'error', message: e.fail || '服务器错误'});
        }
    });
}).listen(PORT, '127.0.0.1', () => console.log('server stand-in on http://127.0.0.1:' + PORT));
