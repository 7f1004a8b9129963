#!/bin/bash
# Usage: aar-prepare.sh <project.basedir> <project.build.directory> <app package> <project R packages>
# 1) links the first commit's sources into target/app-src, leaving out the files that README.md lists
#    under "Out of the build"
# 2) explodes every AAR listed in target/aar-list.txt and merges its classes into target/classes
# 3) runs Debian aapt: R.java for the app, each library package and each project package, and target/resources.ap_
set -euo pipefail
BASE="$1"; TARGET="$2"; PKG="$3"; PROJECT_R="$4"
FW_APK="${FRAMEWORK_RES_APK:-/usr/share/android-framework-res/framework-res.apk}"
AARS="$TARGET/aars"; RGEN="$TARGET/generated-sources/r"; CLASSES="$TARGET/classes"; SRC="$TARGET/app-src"
rm -rf "$AARS" "$RGEN" "$SRC"; mkdir -p "$AARS" "$RGEN" "$CLASSES" "$SRC"

# 1) sources in the build
sed -n '/<!-- out-of-build:start -->/,/<!-- out-of-build:end -->/p' "$BASE/README.md" \
  | sed -n 's/^- `\([^`]*\)`.*/\1/p' > "$TARGET/out-of-build.txt"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$TARGET/all-sources.txt"
python3 - "$TARGET/all-sources.txt" "$TARGET/out-of-build.txt" "$TARGET/in-build.txt" "$BASE/src/main/java" "$SRC" <<'PY'
import os, sys
files = open(sys.argv[1]).read().split()
out = [l.strip() for l in open(sys.argv[2]) if l.strip()]
def excluded(f):
    return any(f == o or (o.endswith('/') and f.startswith(o)) for o in out)
keep = [f for f in files if not excluded(f)]
open(sys.argv[3], 'w').write('\n'.join(keep) + '\n')
for f in keep:
    os.makedirs(os.path.dirname(os.path.join(sys.argv[5], f)), exist_ok=True)
    os.link(os.path.join(sys.argv[4], f), os.path.join(sys.argv[5], f))
print(f"[sources] {len(keep)} of {len(files)} files of src/main/java are in the build")
PY

# 2) AARs
RES_ARGS=(-S "$BASE/src/main/res")
ASSET_ARGS=()
EXTRA=()
shopt -s nullglob
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  name="$(basename "$aar" .aar)"; d="$AARS/$name"; mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  for j in "$d"/libs/*.jar; do unzip -qq -o "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 rejects the '<id name="x"/>' shorthand of newer AARs
    { grep -rlE "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    RES_ARGS+=(-S "$d/res")
  fi
  # an AAR's assets go into the app's assets, as they do in a Gradle build (threetenabp's TZDB.dat)
  if [ -d "$d/assets" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
  p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then EXTRA+=("$p"); fi
done < <(tr ':' '\n' < "$TARGET/aar-list.txt")
EXTRA_JOINED="$(IFS=:; echo "${EXTRA[*]:-}"):$PROJECT_R"

# 3) aapt; a second "android" package declares android:lStar (API 31), which Debian's framework-res (API 29) lacks
SHIM="$TARGET/fw-shim"; rm -rf "$SHIM"; mkdir -p "$SHIM/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$SHIM/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/></resources>' > "$SHIM/res/values/attrs.xml"
echo '<resources><public type="attr" name="lStar" id="0x0101063d"/></resources>' > "$SHIM/res/values/public.xml"
aapt package -f -x -M "$SHIM/AndroidManifest.xml" -S "$SHIM/res" -F "$SHIM/fw-shim.apk"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW_APK" -I "$SHIM/fw-shim.apk" \
  --extra-packages "$EXTRA_JOINED" \
  -J "$RGEN" \
  -F "$TARGET/resources.ap_" 2> >(grep -v 'ResourceType W' >&2)
echo "[aar-prepare] $(ls "$AARS" | wc -l) AARs, R for $(find "$RGEN" -name R.java | wc -l) packages"
