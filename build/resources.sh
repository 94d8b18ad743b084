#!/usr/bin/env bash
# Run by the pom in the initialize phase, after maven-dependency-plugin copied every AAR into
# target/aars: puts each AAR's classes on the class path (Robolectric's test AARs on the test class
# path) and makes R for the app and each library package, and target/resources.ap_ for Robolectric,
# in one aapt call.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  case "$(basename "$d")" in
    monitor-*|espresso-*) dest="$T/test-classes"; testaar=1 ;;
    *) dest="$T/classes"; testaar=0 ;;
  esac
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  fi
  [ "$testaar" = 1 ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
# The first commit holds com.draravan.app.Manifest (the C2D_MESSAGE permission): build that copy only.
rm -f "$T/generated-sources/r/com/draravan/app/Manifest.java"
