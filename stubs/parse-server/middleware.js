// Express middleware in front of parse-server (set by start.sh), where this server version answers
// otherwise than the Parse API that the app was written for:
// - the app stores a custom route's length under "length", a field name that this server version
//   refuses in every write. It is renamed to "routeLength" in the request bodies that write a Route
//   (alone or in a batch); cloud/main.js hands it back as "length" when Routes are read.
// - a password reset for an unknown email gets Parse's code for it (below).
const ROUTE = /\/classes\/Route(\/|$|\?)/;

const rename = (body) => {
  if (body && typeof body === 'object' && 'length' in body) {
    body.routeLength = body.length;
    delete body.length;
  }
};

// A password reset for an unknown email: this server version answers OBJECT_NOT_FOUND (101), which the app
// reads as a failed login; Parse's answer, which the app reads as "email not found", is EMAIL_NOT_FOUND (205).
const RESET = /\/requestPasswordReset(\?|$)/;

module.exports = (req, res, next) => {
  if (RESET.test(req.url)) {
    const json = res.json.bind(res);
    res.json = (body) => json(body && body.code === 101 ? { ...body, code: 205 } : body);
    return next();
  }
  const batch = /\/batch(\?|$)/.test(req.url);
  if (!ROUTE.test(req.url) && !batch) return next();
  let raw = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { raw += chunk; });
  req.on('end', () => {
    try {
      req.body = raw ? JSON.parse(raw) : {};
    } catch (e) {
      return next(e);
    }
    if (batch) (req.body.requests || []).filter((r) => ROUTE.test(r.path)).forEach((r) => rename(r.body));
    else rename(req.body);
    next();
  });
};
