#!/usr/bin/env bash
# Android build step for plain Maven, run by exec-maven-plugin in generate-sources
# (working directory = ${project.basedir}; $1 = the build directory, target by default):
#  1. explodes each AAR that maven-dependency-plugin copied to target/aar/{main,test}/
#  2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs): javac and surefire then see them
#  3. runs aapt over src/main/res + the AARs' res folders: R.java for the app and for every
#     library package (--extra-packages) into target/generated-sources/r, and the packaged
#     resources target/app.ap_ that Robolectric loads (see test_config.properties)
set -euo pipefail
T=${1:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prep: $tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

changed=0
explode() { # $1 = main|test, $2 = where the classes go
  local aar d j key force
  mkdir -p "$2"
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"; key=$(stat -c '%s %Y' "$aar"); force=
    if [ "$(cat "$d.stamp" 2>/dev/null)" != "$key" ]; then   # new or changed AAR
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; echo "$key" > "$d.stamp"
      changed=1; force=1
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # -uo: only files missing or older on disk, so a second build rewrites nothing
      if [ -n "$force" ]; then unzip -q -o "$j" -d "$2"; else unzip -q -uo "$j" -d "$2"; fi
    done
  done
}
explode main "$T/classes"
explode test "$T/test-classes"

gen="$T/generated-sources/r"
apk="$T/app.ap_"
assets=(); [ -d src/main/assets ] && assets=(src/main/assets)
if [ "$changed" = 0 ] && [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find src/main/AndroidManifest.xml \
      src/main/res "${assets[@]}" "$0" -newer "$apk" 2>/dev/null | head -n1)" ]; then
  echo "android-prep: resources up to date"; exit 0
fi

res_args=() pkgs=()
for d in "$T"/aar/main/*/; do
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen"
# the app's res comes first, so it overrides library resources; --auto-add-overlay lets
# the later (library) folders add resources the app lacks
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" ${assets[@]:+-A "${assets[0]}"} \
  -I "$FRAMEWORK_RES" \
  -J "$gen" --extra-packages "$extra" \
  -F "$apk"
echo "android-prep: aapt over app res + $(( ${#res_args[@]} / 2 )) AAR res folders; R for the app + ${#pkgs[@]} library packages"
