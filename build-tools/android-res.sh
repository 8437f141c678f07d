#!/usr/bin/env bash
# 1. Unpack every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}/X.aar
#    into target/aars/X/ (main) and target/aars-test/X/ (test): plexus-archiver has no 'aar'
#    unarchiver, so dependency:unpack-dependencies fails on AARs, and Ant cannot loop.
# 2. Merge the app's and every main AAR's resources with Debian's aapt (v1):
#  - writes R.java for the app package and for every AAR package (--extra-packages)
#  - writes the binary resource apk that Robolectric loads (android_resource_apk)
# usage: android-res.sh <project basedir> <build dir>
set -euo pipefail
base=$1
build=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$build/aars
gen=$build/generated-sources/r
out=$build/aapt

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # unpack <aar files dir> <dest dir>
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  done
}
unpack "$build/aar-files/main" "$aars"
unpack "$build/aar-files/test" "$build/aars-test"

rm -rf "$gen" "$out"
mkdir -p "$gen" "$out"

res_args=(-S "$base/src/main/res")   # first -S wins: the app's own resources
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done
# the stand-in libraries' own resources (stubs/lib/res): R for com.chad.library
res_args+=(-S "$base/stubs/lib/res")
pkgs+=(com.chad.library)
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"
