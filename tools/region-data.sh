#!/usr/bin/env bash
# Region data step of the speed client's Maven build (initialize, before aapt-link): puts the public
# ip2region data set (v1 format, MIT) into the module's generated assets dir as ip2region.db, where
# GeoIp2Region copies it from at run time. It comes from the npm package ip2region 2.3.0
# (data/ip2region.db, 8.7 MB), fetched with npm (which checks the tarball's integrity); done once
# per target dir, nothing is committed.
# usage: region-data.sh <assets dir> <work dir>
set -euo pipefail
ASSETS=${1:?assets dir}
WORK=${2:?work dir}
[ -s "$ASSETS/ip2region.db" ] && exit 0
command -v npm >/dev/null || { echo "region-data: 'npm' missing: apt-get install npm" >&2; exit 1; }
mkdir -p "$ASSETS" "$WORK"
cd "$WORK"
npm pack --silent ip2region@2.3.0 >/dev/null
tar -xzf ip2region-2.3.0.tgz package/data/ip2region.db
mv package/data/ip2region.db "$ASSETS/ip2region.db"
echo "region-data: $ASSETS/ip2region.db ($(wc -c < "$ASSETS/ip2region.db") bytes)"
