// Stands in for the app's own server logic (its Cloud Code is not in the repository): the cloud
// functions that the app calls, each written from its callers in src/main/java (internals/backend/*,
// comments/*, comments2/*, social/*, purchase/*), answering from what is stored on this server.
//
// Errors reach the app as a ParseException whose message is JSON {code, msg}
// (ResponseHandler.handleParseException); a function whose callers test for null returns nothing.
// Classes of this server only: Region, Trail (route listing for getRoutes), Relation, FollowAction,
// Block, Checkin, InviteLink, AndroidReceipt, MailchimpMember, DeletedComment. The app's own classes
// (TrailObject, WaypointComment, UserProfile, ...) are plain Parse classes.
const crypto = require('crypto');

const M = { useMasterKey: true };
const PENDING = ['SENT', 'READ'];

function fail(code, msg) {
  throw new Parse.Error(Parse.Error.SCRIPT_FAILED, JSON.stringify({ code, msg }));
}

function me(req) {
  if (!req.user) fail(Parse.Error.INVALID_SESSION_TOKEN, 'Not signed in');
  return req.user.id;
}

function query(className, where = {}) {
  const q = new Parse.Query(className);
  for (const [k, v] of Object.entries(where)) {
    if (Array.isArray(v)) q.containedIn(k, v);
    else q.equalTo(k, v);
  }
  return q.limit(1000);
}

const first = (className, where) => query(className, where).first(M);
const find = (className, where) => query(className, where).find(M);

// The fields of each object, by name (undefined ones are left out of the JSON answer)
const pick = (obj, keys) => Object.fromEntries(keys.map((k) => [k, obj.get(k)]));

async function profiles(userIds) {
  const list = await find('UserProfile', { userId: userIds });
  return new Map(list.map((p) => [p.get('userId'), p]));
}

function userInfo(userId, profile) {
  return {
    userId,
    username: profile && profile.get('username'),
    displayName: profile && profile.get('displayName'),
    updatedAt: profile && profile.updatedAt,
  };
}

async function isBlocked(ownerId, blockedId) {
  return !!(await first('Block', { ownerId, blockedId }));
}

const relation = (hikerId, followerId) => first('Relation', { hikerId, followerId });

// ---------------------------------------------------------------------------------------------
// Routes: CloudRouteService.fetchRoutes / parseRegion / parseTrail, SyncTask

// Each file field carries the date of its last change (MainRoute / Region compare them with their
// local dates before downloading again).
const FILE_DATES = {
  Region: { previewImage: 'previewImageDate', iconFile: 'iconFileDate' },
  Trail: { previewPhoto: 'previewPhotoDate' },
  TrailObject: { waypoints: 'waypointsUpdate', comments: 'commentFileDate', tracksGHON: 'tracksUpdate' },
};
for (const [className, fields] of Object.entries(FILE_DATES)) {
  Parse.Cloud.beforeSave(className, (req) => {
    for (const [file, date] of Object.entries(fields)) {
      // (dirty() is true for every field of a new object)
      if (req.object.dirty(file) && (req.original || req.object.has(file))) req.object.set(date, new Date());
    }
  });
}

const REGION_FIELDS = ['regionID', 'displayName', 'promoText', 'countryName', 'regionDescription',
  'contentsDescription', 'location', 'previewImage', 'previewImageDate', 'iconFile', 'iconFileDate'];
const TRAIL_FIELDS = ['trailID', 'androidTrailId', 'appGroup', 'displayName', 'trailDescription',
  'geoDescription', 'pinLocation', 'isEmpty', 'adminOnly', 'neLatitude', 'neLongitude', 'swLatitude',
  'swLongitude', 'previewPhoto', 'previewPhotoDate', 'photo_size', 'price', 'waypointLists',
  'android_map_sources', 'bundledTrails', 'nextWaypointLists', 's3BucketName', 'shareName', 'analytics'];
const TRAIL_FILE_FIELDS = ['waypoints', 'waypointsUpdate', 'comments', 'commentFileDate', 'tracksGHON',
  'tracksUpdate'];

Parse.Cloud.define('getRoutes', async (req) => {
  const userId = req.user && req.user.id;
  const regions = await query('Region').ascending('sortOrder').find(M);
  const trails = await query('Trail').containedIn('region', regions).ascending('sortOrder').find(M);
  const files = await find('TrailObject', { trailID: trails.map((t) => t.get('trailID')) });
  const fileOf = new Map(files.map((f) => [f.get('trailID'), f]));
  return regions.map((r) => ({
    id: r.id, createdAt: r.createdAt, updatedAt: r.updatedAt, ...pick(r, REGION_FIELDS),
    routes: trails.filter((t) => t.get('region').id === r.id).map((t) => {
      const f = fileOf.get(t.get('trailID'));
      return {
        id: t.id, createdAt: t.createdAt, updatedAt: t.updatedAt, ...pick(t, TRAIL_FIELDS),
        ...(f ? pick(f, TRAIL_FILE_FIELDS) : {}),
        // an entitlement that this server holds for the user (nothing here grants one)
        isAllowed: !!userId && (t.get('allowedUsers') || []).includes(userId),
      };
    }),
  }));
});

// PurchaseRepository → CloudRouteService.submitReceipts: keeps the receipts, grants nothing. The
// answer is a list (a map would be read as an error).
Parse.Cloud.define('processAndroidReceipts', async (req) => {
  const p = req.params;
  const kept = [];
  for (const [legacy, list] of [[false, p.validReceipts || []], [true, p.legacyReceipts || []]]) {
    for (const r of list) {
      let row = await first('AndroidReceipt', { purchaseToken: r.purchaseToken || '', orderId: r.orderId || '' });
      if (!row) {
        row = new Parse.Object('AndroidReceipt', {
          orderId: r.orderId || '', productId: r.productId, purchaseToken: r.purchaseToken || '',
          purchaseTime: r.purchaseTime, legacy, userId: req.user ? req.user.id : null,
        });
        await row.save(null, M);
      }
      kept.push({ id: row.id, orderId: row.get('orderId'), productId: row.get('productId') });
    }
  }
  return kept;
});

// ---------------------------------------------------------------------------------------------
// Comments: CommentService.getRouteComments / getWaypointComments, CommentSyncer

// A deleted WaypointComment is remembered, so later syncs can tell the app to drop it.
Parse.Cloud.afterDelete('WaypointComment', async (req) => {
  await new Parse.Object('DeletedComment', {
    commentId: req.object.id, waypointID: req.object.get('waypointID'),
  }).save(null, M);
});

function commentJson(c) {
  return {
    id: c.id, ...pick(c, ['commentText', 'location', 'writerID', 'writerName', 'dateWritten']),
    isDeleted: false, createdAt: c.createdAt, updatedAt: c.updatedAt,
  };
}

async function commentsOf(waypointIds, lastUpdate) {
  const q = query('WaypointComment', { waypointID: waypointIds }).ascending('dateWritten');
  const d = query('DeletedComment', { waypointID: waypointIds });
  if (lastUpdate) {
    q.greaterThan('updatedAt', lastUpdate);
    d.greaterThan('createdAt', lastUpdate);
  }
  return { comments: await q.find(M), deleted: (await d.find(M)).map((x) => x.get('commentId')) };
}

// The waypoint ids of a trail are the keys of its waypoints file.
async function waypointIdsOf(trailID) {
  const obj = await first('TrailObject', { trailID });
  const file = obj && obj.get('waypoints');
  if (!file) return [];
  return Object.keys(await (await fetch(file.url())).json());
}

Parse.Cloud.define('getRouteComments', async (req) => {
  const out = [];
  for (const route of req.params.routes || []) {
    const ids = await waypointIdsOf(route.trailID);
    const { comments, deleted } = await commentsOf(ids, route.lastUpdate);
    const byWaypoint = new Map();
    for (const c of comments) {
      const w = c.get('waypointID');
      if (!byWaypoint.has(w)) byWaypoint.set(w, []);
      byWaypoint.get(w).push(commentJson(c));
    }
    out.push({
      id: route.trailID,
      waypoints: [...byWaypoint].map(([id, list]) => ({ id, comments: list })),
      deleted,
    });
  }
  return out;
});

Parse.Cloud.define('getWaypointComments', async (req) => {
  const { comments, deleted } = await commentsOf([req.params.waypointId], req.params.lastUpdate);
  return { comments: comments.map(commentJson), deleted };
});

// ---------------------------------------------------------------------------------------------
// Accounts: UserBackendAdapter, AccountManager, MailchimpSubscriptionCheck

const exactly = (text) => '^' + text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&') + '$';

// A name or address that a user already has as username or email (any case)
async function isTaken(value) {
  const v = String(value || '').trim();
  if (!v) return false;
  const rx = exactly(v);
  return (await Parse.Query.or(query('_User').matches('username', rx, 'i'), query('_User').matches('email', rx, 'i')).count(M)) > 0;
}

// null (no answer) = free; anything else = taken
Parse.Cloud.define('emailIsFree', async (req) => {
  if (await isTaken(req.params.email)) return { code: String(Parse.Error.EMAIL_TAKEN), msg: 'Email already taken' };
});

Parse.Cloud.define('nicknameIsFree', async (req) => {
  if (await isTaken(req.params.nickname)) return { code: String(Parse.Error.USERNAME_TAKEN), msg: 'Nickname already taken' };
});

const PROFILE_FIELDS = ['displayName', 'firstName', 'lastName', 'bio', 'cover', 'photo'];

// A field sent as null (the app sends a name it never had as null) leaves the stored value: on
// PostgreSQL a null cannot be written to a column that no value has made yet (fresh database).
function setProfile(profile, p) {
  for (const k of PROFILE_FIELDS) if (p[k] != null) profile.set(k, p[k]);
  if (p.privacyProfileIsPublic !== undefined) profile.set('privacyProfileIsPublic', !!p.privacyProfileIsPublic);
}

// Signs up the user and creates the profile; Parse's own errors (202 username / 203 email taken)
// reach the app with their codes.
Parse.Cloud.define('createUser', async (req) => {
  const p = req.params;
  const user = new Parse.User({ username: p.username, email: p.email, password: p.password });
  await user.signUp(null, M);
  const profile = new Parse.Object('UserProfile', { userId: user.id, username: user.get('username'), displayName: p.username });
  setProfile(profile, p);
  const acl = new Parse.ACL(user);
  acl.setPublicReadAccess(true);
  profile.setACL(acl);
  await profile.save(null, M);
  return { userId: user.id };
});

Parse.Cloud.define('editUserProfile', async (req) => {
  const userId = me(req);
  let profile = await first('UserProfile', { userId });
  if (!profile) {
    profile = new Parse.Object('UserProfile', { userId });
    const acl = new Parse.ACL(req.user);
    acl.setPublicReadAccess(true);
    profile.setACL(acl);
  }
  profile.set('username', req.user.get('username'));
  setProfile(profile, req.params);
  await profile.save(null, M);
});

async function base64Of(file) {
  return file ? Buffer.from(await (await fetch(file.url())).arrayBuffer()).toString('base64') : undefined;
}

Parse.Cloud.define('getUser', async (req) => {
  const userId = req.params.userId;
  const profile = await first('UserProfile', { userId });
  if (!profile) fail(Parse.Error.OBJECT_NOT_FOUND, 'User not found');
  const viewer = req.user && req.user.id;
  const related = viewer === userId || (viewer && ((await relation(userId, viewer)) || (await relation(viewer, userId))));
  const open = profile.get('privacyProfileIsPublic') !== false || related;
  return {
    id: userId, username: profile.get('username'), displayName: profile.get('displayName'),
    isBlocked: !!viewer && (await isBlocked(viewer, userId)), updatedAt: profile.updatedAt,
    bio: open ? profile.get('bio') : undefined,
    photo: open ? await base64Of(profile.get('photo')) : undefined,
    cover: open ? await base64Of(profile.get('cover')) : undefined,
  };
});

Parse.Cloud.define('searchUser', async (req) => {
  const viewer = me(req);
  const text = String(req.params.searchString || '').trim();
  if (!text) return [];
  const rx = exactly(text).slice(1, -1);
  const q = Parse.Query.or(query('UserProfile').matches('username', rx, 'i'),
    query('UserProfile').matches('displayName', rx, 'i'));
  const found = (await q.notEqualTo('userId', viewer).limit(50).find(M));
  const blocked = new Set((await find('Block', { ownerId: viewer })).map((b) => b.get('blockedId')));
  return found.map((p) => ({ ...userInfo(p.get('userId'), p), isBlocked: blocked.has(p.get('userId')) }));
});

Parse.Cloud.define('mailchimpGetUserInfo', async (req) => {
  const member = await first('MailchimpMember', { email: String(req.params.email || '').toLowerCase() });
  if (!member) throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Not Found');
  return { email: member.get('email'), status: member.get('status') };
});

// ---------------------------------------------------------------------------------------------
// Relations: a Relation links a hiker and a follower (the follower sees the hiker's check-ins).
// An invite (owner = hiker) or request (owner = follower) is a FollowAction with a status
// SENT / READ / APPROVED / REJECTED / CANCELED (UserBackendAdapter.statusToCode).

Parse.Cloud.define('getRelations', async (req) => {
  const userId = req.params.userId || me(req);
  const followers = await find('Relation', { hikerId: userId });
  const hikers = await find('Relation', { followerId: userId });
  const sent = await find('FollowAction', { ownerId: userId, status: PENDING });
  const received = await find('FollowAction', { targetId: userId, status: PENDING });
  const ids = [...followers.map((r) => r.get('followerId')), ...hikers.map((r) => r.get('hikerId')),
    ...sent.map((a) => a.get('targetId')), ...received.map((a) => a.get('ownerId'))];
  const profs = await profiles(ids);
  const info = (id) => userInfo(id, profs.get(id));
  const pending = (list, type, other) => list.filter((a) => a.get('type') === type).map((a) => ({
    ...info(a.get(other)), id: a.id, datetime: a.createdAt, status: a.get('status'),
  }));
  return {
    followers: followers.map((r) => ({ ...info(r.get('followerId')), relationId: r.id, sendNotifications: r.get('sendNotifications') })),
    hikers: hikers.map((r) => ({ ...info(r.get('hikerId')), relationId: r.id, receiveNotifications: r.get('receiveNotifications') })),
    sentInvites: pending(sent, 'invite', 'targetId'),
    sentRequests: pending(sent, 'request', 'targetId'),
    receivedInvites: pending(received, 'invite', 'ownerId'),
    receivedRequests: pending(received, 'request', 'ownerId'),
  };
});

async function follow(hikerId, followerId) {
  let rel = await relation(hikerId, followerId);
  if (!rel) {
    rel = new Parse.Object('Relation', { hikerId, followerId, sendNotifications: true, receiveNotifications: true });
    await rel.save(null, M);
  }
  return rel;
}

// Sends an invite or request from the signed-in user to params.userId; answers its id
async function sendAction(req, type, idKey) {
  const ownerId = me(req);
  const targetId = req.params.userId;
  if (!targetId || targetId === ownerId) fail(Parse.Error.INVALID_QUERY, 'Invalid user');
  if (!(await first('UserProfile', { userId: targetId }))) fail(Parse.Error.OBJECT_NOT_FOUND, 'User not found');
  if ((await isBlocked(targetId, ownerId)) || (await isBlocked(ownerId, targetId))) fail(Parse.Error.OPERATION_FORBIDDEN, 'User is blocked');
  const [hikerId, followerId] = type === 'invite' ? [ownerId, targetId] : [targetId, ownerId];
  // SocialManager.sendInviteOrRequest: 1 = the user already follows me, 2 = I already follow them
  if (await relation(hikerId, followerId)) fail(type === 'invite' ? 1 : 2, 'Already following');
  let action = await first('FollowAction', { type, ownerId, targetId, status: PENDING });
  if (!action) {
    action = new Parse.Object('FollowAction', { type, ownerId, targetId, status: 'SENT' });
    await action.save(null, M);
  }
  return { [idKey]: action.id };
}

Parse.Cloud.define('inviteToFollow', (req) => sendAction(req, 'invite', 'inviteId'));
Parse.Cloud.define('requestToFollow', (req) => sendAction(req, 'request', 'requestId'));

// The pending invite / request named in the params, where the signed-in user is its target (or owner)
async function pendingAction(req, role) {
  const userId = me(req);
  const [type, id] = req.params.inviteId ? ['invite', req.params.inviteId] : ['request', req.params.requestId];
  const action = await first('FollowAction', { objectId: id || '', type, [role]: userId, status: PENDING });
  if (!action) fail(Parse.Error.OBJECT_NOT_FOUND, `No pending ${type} ${id}`);
  return action;
}

async function answer(req, status) {
  const action = await pendingAction(req, 'targetId');
  action.set('status', status);
  await action.save(null, M);
  return action;
}

Parse.Cloud.define('readInvite', async (req) => ({ inviteId: (await answer(req, 'READ')).id }));
Parse.Cloud.define('readRequest', async (req) => ({ requestId: (await answer(req, 'READ')).id }));

async function accept(req) {
  const action = await answer(req, 'APPROVED');
  const [owner, target] = [action.get('ownerId'), action.get('targetId')];
  const rel = action.get('type') === 'invite' ? await follow(owner, target) : await follow(target, owner);
  return { subscriptionId: rel.id };
}

Parse.Cloud.define('acceptInvite', accept);
Parse.Cloud.define('acceptRequest', accept);
Parse.Cloud.define('rejectInvite', async (req) => { await answer(req, 'REJECTED'); });
Parse.Cloud.define('rejectRequest', async (req) => { await answer(req, 'REJECTED'); });

Parse.Cloud.define('cancelAction', async (req) => {
  const action = await pendingAction(req, 'ownerId');
  action.set('status', 'CANCELED');
  await action.save(null, M);
});

// fromMe: the signed-in user ends the relation in which params.userId follows them; otherwise the
// one in which they follow params.userId.
Parse.Cloud.define('unfollow', async (req) => {
  const userId = me(req);
  const other = req.params.userId;
  const rel = req.params.fromMe ? await relation(userId, other) : await relation(other, userId);
  if (!rel) fail(Parse.Error.OBJECT_NOT_FOUND, 'Relation not found');
  await rel.destroy(M);
});

Parse.Cloud.define('blockUser', async (req) => {
  const ownerId = me(req);
  const blockedId = req.params.userId;
  if (!(await isBlocked(ownerId, blockedId))) await new Parse.Object('Block', { ownerId, blockedId }).save(null, M);
  const rels = [await relation(ownerId, blockedId), await relation(blockedId, ownerId)].filter(Boolean);
  await Parse.Object.destroyAll(rels, M);
});

Parse.Cloud.define('unblockUser', async (req) => {
  await Parse.Object.destroyAll(await find('Block', { ownerId: me(req), blockedId: req.params.userId }), M);
});

// receiveNotifications: from a hiker the user follows; sendNotifications: to a follower
Parse.Cloud.define('setUserSettings', async (req) => {
  const userId = me(req);
  const p = req.params;
  const hikerSide = p.receiveNotifications !== undefined;
  const rel = hikerSide ? await relation(p.userId, userId) : await relation(userId, p.userId);
  if (!rel) fail(Parse.Error.OBJECT_NOT_FOUND, 'Relation not found');
  if (hikerSide) rel.set('receiveNotifications', !!p.receiveNotifications);
  else rel.set('sendNotifications', !!p.sendNotifications);
  await rel.save(null, M);
});

// ---------------------------------------------------------------------------------------------
// Check-ins: UserBackendAdapter.sendCheckins / getHikerCheckIns / getMyCheckIns
// update: 1 = edited, 2 = deleted

const CHECKIN_FIELDS = ['routeId', 'latitude', 'longitude', 'elevation', 'distance', 'dateCreated',
  'dateCreatedLocal', 'message', 'locationMessage'];

const checkinJson = (c) => ({ id: c.id, ...pick(c, CHECKIN_FIELDS), dateSynced: c.get('dateSynced'), update: c.get('update') });

Parse.Cloud.define('sendCheckins', async (req) => {
  const userId = me(req);
  const out = [];
  for (const c of req.params.checkins || []) {
    let row;
    if (c.update === 1 || c.update === 2) {
      row = await first('Checkin', { objectId: c.id || '', userId });
      if (!row) fail(Parse.Error.OBJECT_NOT_FOUND, `Checkin ${c.id} not found`);
    } else {
      row = new Parse.Object('Checkin', { userId, update: 0 });
    }
    if (c.update !== 2) for (const k of CHECKIN_FIELDS) if (c[k] !== undefined) row.set(k, c[k]);
    if (c.update) row.set('update', c.update);
    row.set('dateSynced', new Date());
    await row.save(null, M);
    out.push({ id: row.id, dateCreatedLocal: row.get('dateCreatedLocal') });
  }
  return out;
});

Parse.Cloud.define('getMyCheckIns', async (req) => {
  const list = await query('Checkin', { userId: me(req) }).notEqualTo('update', 2).descending('dateCreated').find(M);
  return list.map(checkinJson);
});

// The check-ins of the hikers that the user follows (or of params.userId only): with all = "true"
// every one that stands, otherwise those changed since the user's last read of that hiker.
Parse.Cloud.define('getHikerCheckIns', async (req) => {
  const followerId = me(req);
  const where = { followerId };
  if (req.params.userId) where.hikerId = req.params.userId;
  const out = [];
  for (const rel of await find('Relation', where)) {
    const q = query('Checkin', { userId: rel.get('hikerId') }).descending('dateCreated');
    if (req.params.all === 'true') q.notEqualTo('update', 2);
    else if (rel.get('checkinsReadAt')) q.greaterThan('updatedAt', rel.get('checkinsReadAt'));
    out.push({ userId: rel.get('hikerId'), checkins: (await q.find(M)).map(checkinJson) });
    rel.set('checkinsReadAt', new Date());
    await rel.save(null, M);
  }
  return out;
});

// ---------------------------------------------------------------------------------------------
// Invite links: SocialManager.storeInviteFromUri reads inviteToken and userName from the link.

Parse.Cloud.define('getNewInviteLink', async (req) => {
  const ownerId = me(req);
  const token = crypto.randomBytes(12).toString('hex');
  await new Parse.Object('InviteLink', { token, ownerId, appId: req.params.appId }).save(null, M);
  const args = new URLSearchParams({ inviteToken: token, userName: req.user.get('username') });
  return { shortLink: `${Parse.serverURL}/invite?${args}` };
});

// A valid token gives the signed-in user an invite from the link's owner (its id), or nothing to
// do (no inviteId); an unknown token is error 21.
Parse.Cloud.define('checkInviteToken', async (req) => {
  const link = await first('InviteLink', { token: String(req.params.inviteToken || '') });
  if (!link) fail(21, 'Invalid invite token');
  const userId = me(req);
  const ownerId = link.get('ownerId');
  if (ownerId === userId || (await relation(ownerId, userId))) return {};
  let action = await first('FollowAction', { type: 'invite', ownerId, targetId: userId, status: PENDING });
  if (!action) {
    action = new Parse.Object('FollowAction', { type: 'invite', ownerId, targetId: userId, status: 'SENT' });
    await action.save(null, M);
  }
  return { inviteId: action.id };
});

// Custom routes (RouteService): the app's "length" is stored as "routeLength" (middleware.js) and
// handed back as "length".
Parse.Cloud.afterFind('Route', (req) => req.objects.map((route) => {
  if (route.has('routeLength')) route.set('length', route.get('routeLength'));
  return route;
}));

// Custom waypoints (WaypointService.fetchElevation): the server fills in a missing elevation. This
// server has no elevation model: it takes the height of the nearest point of the routes' tracks.
Parse.Cloud.beforeSave('CustomWaypoint', async (req) => {
  const at = req.object.get('location');
  if (req.object.has('elevation') || !at) return;
  let best;
  for (const trail of await query('TrailObject').exists('tracksGHON').find(M)) {
    const tracks = await (await fetch(trail.get('tracksGHON').url())).json();
    for (const line of tracks.trail_objects || []) {
      for (const point of line.coordinates.split(' ')) {
        const [, lat, lon, ele] = point.split(',').map(Number);
        const d = (lat - at.latitude) ** 2 + ((lon - at.longitude) * Math.cos(lat * Math.PI / 180)) ** 2;
        if (!best || d < best.d) best = { d, ele };
      }
    }
  }
  if (best) req.object.set('elevation', best.ele);
});
