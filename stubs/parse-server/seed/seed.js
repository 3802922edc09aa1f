// Loads the content for a run into a fresh local server (start.sh runs it; it does nothing when a
// Region is stored already): one user, one region with two routes (one free, one priced) and their
// route files (the free one also with waypoint photos and an offline map to download), a
// Configuration row and two InfoArticles.
//
// Route files (files/<trailID>.*.json), uploaded as Parse files on the route's TrailObject, in the
// format the app reads:
//   tracks    (TrailSync.saveTrail)            trail_objects[{id, name, color AABBGGRR, line_width,
//             coordinates "distance,lat,lon,ele ..." (NativeLibraryJniInterfaces.getAllCoords and
//             RouteStatements read each space-separated token), junctions}], primary_trail, notes,
//             primary_direction, secondary_direction, trail_length
//   waypoints (DefaultWaypoint)                 {waypointId: {waypoint_name, description,
//             search_column, latitude, longitude, elevation, trail_distance, icon_set, ...}}
//   comments  (CommentSyncer / Comment)         {waypointId: [{objectID, commentText, writerName,
//             writerID, latitude, longitude, dateWritten (whole seconds since 2001-01-01 UTC)}]}
// The comments file is written from WaypointComment rows made from files/<trailID>.comments.json.
//
// Downloads (DownloadManager / DownloadWorker) of a route with an s3BucketName: the S3 objects under
// s3/<s3BucketName>/<displayName>/ (launcher/S3Host loads s3/ into the S3 stand-in): the waypoint
// photos AndroidPhotos/photos_1.zip (entries <waypointId>/<file>, solid-colour JPEGs), whose size is
// the Trail's photo_size, and the offline maps tile-folders/<map name>.zip (entries <zoom>/<x>/<y>.png,
// solid-colour tiles), listed with their sizes in android_map_sources (MapInfo: name, date, byteSize).
const fs = require('fs');
const path = require('path');
const Parse = require('parse/node');

const config = require('../config.json');
const FILES = path.join(__dirname, 'files');
const S3 = path.join(__dirname, 's3');
const M = { useMasterKey: true };

// The app name that BackendAdapter asks for (Configuration.appName, InfoArticle.consolidatedApp)
function appName(field) {
  const src = path.join(__dirname, '../../../src/main/java/com/telrerix/internals/backend/BackendAdapter.java');
  const m = fs.readFileSync(src, 'utf8').match(new RegExp(`whereEqualTo\\(\\s*"${field}"\\s*,\\s*"([^"]+)"`));
  if (!m) throw new Error(`no ${field} query in ${src}`);
  return m[1];
}

const REGION = {
  regionID: 'green-hills', displayName: 'Green Hills', countryName: 'Testland', sortOrder: 1,
  promoText: 'Two routes between the Aldern ridge and Lake Sorn.',
  regionDescription: 'Low mountains with a ridge loop and a lakeside traverse.',
  contentsDescription: 'Tracks, waypoints and comments for 2 routes.',
  location: new Parse.GeoPoint(46.48, 8.07),
};

const TRAILS = [
  {
    trailID: 'ridge-loop', androidTrailId: 'ridge_loop', appGroup: 'green-hills', displayName: 'Ridge Loop',
    trailDescription: 'A 3 km loop over the Aldern ridge with a short summit spur.',
    geoDescription: 'Aldern, Green Hills', price: 0, sortOrder: 1, s3BucketName: 'telrerix-routes',
    // "name::type,type" as WaypointCategory.fromString reads it
    waypointLists: ['Trail::trailhead,peak', 'Water::water', 'Camping::campsite'],
  },
  {
    trailID: 'lake-traverse', androidTrailId: 'lake_traverse', appGroup: 'green-hills', displayName: 'Lake Traverse',
    trailDescription: 'A 5 km walk along the north shore of Lake Sorn.',
    geoDescription: 'Lake Sorn, Green Hills', price: 4.99, sortOrder: 2,
    waypointLists: ['Towns::town', 'Camping::campsite', 'Water::water'],
  },
];

const readJson = (name) => JSON.parse(fs.readFileSync(path.join(FILES, name), 'utf8'));

function jsonFile(name, content) {
  const base64 = Buffer.from(JSON.stringify(content)).toString('base64');
  return new Parse.File(name, { base64 }, 'application/json').save(M);
}

// Bounds of all track points: [swLat, swLon, neLat, neLon]
function bounds(tracks) {
  const pts = tracks.trail_objects.flatMap((t) => t.coordinates.split(' ').map((p) => p.split(',').map(Number)));
  const lats = pts.map((p) => p[1]);
  const lons = pts.map((p) => p[2]);
  return [Math.min(...lats), Math.min(...lons), Math.max(...lats), Math.max(...lons)];
}

// photo_size and android_map_sources from the route's S3 objects (none without a bucket)
function downloads(t) {
  if (!t.s3BucketName) return { photo_size: 0, android_map_sources: '[]' };
  const dir = path.join(S3, t.s3BucketName, t.displayName);
  const size = (file) => fs.statSync(path.join(dir, file)).size;
  const maps = fs.readdirSync(path.join(dir, 'tile-folders')).map((file) => ({
    name: path.basename(file, '.zip'), date: '2026-01-01', byteSize: size(path.join('tile-folders', file)),
  }));
  return { photo_size: size('AndroidPhotos/photos_1.zip'), android_map_sources: JSON.stringify(maps) };
}

const seconds2001 = (date) => Math.round((date.getTime() - Date.UTC(2001, 0, 1)) / 1000);

async function main() {
  Parse.initialize(config.appId, undefined, config.masterKey);
  Parse.serverURL = config.serverURL;
  if (await new Parse.Query('Region').first(M)) { // (count() without constraints is PostgreSQL's estimate)
    console.log('[seed] already seeded');
    return;
  }

  const user = new Parse.User({ username: 'seed-hiker', email: 'seed-hiker@example.com', password: 'seed-hiker-pw' });
  await user.signUp(null, M);
  const acl = new Parse.ACL(user);
  acl.setPublicReadAccess(true);
  await new Parse.Object('UserProfile', {
    userId: user.id, username: 'seed-hiker', displayName: 'Seed Hiker', bio: 'Walks the seeded routes.',
    privacyProfileIsPublic: true, ACL: acl,
  }).save(null, M);

  const region = await new Parse.Object('Region', REGION).save(null, M);

  for (const t of TRAILS) {
    const tracks = readJson(`${t.trailID}.tracks.json`);
    const waypoints = readJson(`${t.trailID}.waypoints.json`);
    const [swLatitude, swLongitude, neLatitude, neLongitude] = bounds(tracks);
    const first = tracks.trail_objects[0].coordinates.split(' ')[0].split(',').map(Number);
    await new Parse.Object('Trail', {
      ...t, region, swLatitude, swLongitude, neLatitude, neLongitude,
      pinLocation: new Parse.GeoPoint(first[1], first[2]),
      isEmpty: false, adminOnly: false, ...downloads(t),
      bundledTrails: [], nextWaypointLists: [], shareName: t.trailID, analytics: t.trailID,
    }).save(null, M);

    const comments = {};
    for (const [waypointID, list] of Object.entries(readJson(`${t.trailID}.comments.json`))) {
      comments[waypointID] = [];
      for (const c of list) {
        const dateWritten = new Date(c.dateWritten);
        const row = await new Parse.Object('WaypointComment', {
          commentText: c.commentText, dateWritten, waypointID, writerID: user.id, writerName: c.writerName,
          location: new Parse.GeoPoint(c.latitude, c.longitude),
        }).save(null, M);
        comments[waypointID].push({
          objectID: row.id, commentText: c.commentText, writerName: c.writerName, writerID: user.id,
          latitude: c.latitude, longitude: c.longitude, dateWritten: seconds2001(dateWritten),
        });
      }
    }

    await new Parse.Object('TrailObject', {
      trailID: t.trailID,
      tracksGHON: await jsonFile(`${t.trailID}-tracks.json`, tracks),
      waypoints: await jsonFile(`${t.trailID}-waypoints.json`, waypoints),
      comments: await jsonFile(`${t.trailID}-comments.json`, comments),
    }).save(null, M);
  }

  await new Parse.Object('Configuration', { appName: appName('appName'), touVersion: 1, privacyVersion: 1 }).save(null, M);

  const app = appName('consolidatedApp');
  await new Parse.Object('InfoArticle', {
    consolidatedApp: app, operatingSystem: 'Android', global: true, sortOrder: 1, alert: false,
    title: 'Welcome', htmlText: '<h1>Welcome</h1><p>Pick a region and a route to start.</p>',
  }).save(null, M);
  await new Parse.Object('InfoArticle', {
    consolidatedApp: app, operatingSystem: 'Android', global: false, region, sortOrder: 2, alert: true,
    title: 'Green Hills/Water sources', htmlText: '<p>Birch Spring runs all year; carry water on the traverse.</p>',
  }).save(null, M);

  console.log(`[seed] region ${REGION.regionID} with ${TRAILS.length} routes, user seed-hiker, 1 Configuration, 2 InfoArticles`);
}

main().catch((e) => {
  console.error('[seed] failed:', e);
  process.exit(1);
});
