#!/usr/bin/env bash
# Android resources and AARs for a plain-Maven build. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies has copied every AAR to target/aar-files/<scope>/.
#  1. unpacks the AARs to target/aars/<scope>/<groupId>.<artifactId>-<version>/ (only when the set changed)
#     and puts their classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
#  2. aapt (v1): R.java for the app package and for every AAR package -> target/generated-sources/r,
#     compiled resources + manifest -> target/resources.ap_ (read by Robolectric)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Usage: android-prepare.sh BASEDIR TARGETDIR APP_PACKAGE [AAPT] [FRAMEWORK_RES_APK] [FRAMEWORK_API] [OWN_PACKAGES]
# OWN_PACKAGES: the app's own library packages (a:b:c) that get an R of their own too
set -euo pipefail
base=$1 target=$2 app_package=$3
aapt=${4:-aapt}
framework=${5:-/usr/share/android-framework-res/framework-res.apk}
max_api=${6:-29}                      # API level of framework-res.apk (Debian's: 29)
own_packages=${7:-}

aar_files=$target/aar-files
unpacked=$target/aars
classes=$target/classes
test_classes=$target/test-classes
rdir=$target/generated-sources/r
ap=$target/resources.ap_
sig_file=$classes/.aars.sig          # kept inside the class folders: wiping either redoes step 1
test_sig_file=$test_classes/.aars.sig
shopt -s nullglob

command -v "$aapt" >/dev/null || { echo "android-prepare: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-prepare: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

# ---- 1. AARs: redo everything when the set of AAR files (names carry the versions) changed ----
sig=$( (cd "$aar_files" 2>/dev/null && ls -1 */*.aar; md5sum < "$0") || true)
if [ "$sig" != "$(cat "$sig_file" 2>/dev/null)" ] || [ "$sig" != "$(cat "$test_sig_file" 2>/dev/null)" ]; then
  # wipe the class folders too: no classes of a former AAR version may stay behind
  rm -rf "$unpacked" "$classes" "$test_classes" "$ap"
  mkdir -p "$unpacked" "$classes" "$test_classes"
  for aar in "$aar_files"/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$unpacked/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ "$scope" = test ]; then dest=$test_classes; else dest=$classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      (cd "$dest" && jar xf "$jar")
    done
    [ -d "$dir/res" ] || continue
    # framework-res.apk is API $max_api: folders qualified -v30 and up may name newer framework
    # resources (@android:color/system_*); drop them (they are then missing on API 30+ too).
    for q in "$dir"/res/*-v[0-9]*; do
      v=${q##*-v}
      if [[ $v =~ ^[0-9]+$ ]] && (( v > max_api )); then
        echo "android-prepare: dropping ${q#"$unpacked"/}"; rm -rf "$q"
      fi
    done
    # aapt v1 fixes for AARs built by aapt2:
    #  <id name="x"/>                       -> <item type="id" name="x"/>  (v1 knows no <id> tag)
    #  <attr format="f" name="android:a"/>  -> <attr name="android:a"/>   (v1 takes it for a redefinition)
    #  <dimen name="d">30%</dimen>          -> <item type="dimen" format="fraction" ...> (v1: no % in <dimen>)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*(/>|></id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$test_classes/META-INF/MANIFEST.MF"
  printf '%s' "$sig" > "$sig_file"; printf '%s' "$sig" > "$test_sig_file"
fi
# copy-dependencies never deletes: empty its folder so that a dropped AAR cannot come back
rm -rf "$aar_files"

# ---- 2. aapt, when an input is newer than the last resources.ap_ ----
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if [ ! -f "$ap" ] || [ ! -d "$rdir" ] || [ -n "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" \
      "${assets[@]:1}" -newer "$ap" -print -quit)" ]; then
  res_args=() packages=()
  for dir in "$unpacked"/{compile,runtime}/*; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    # library code refers to <its package>.R whenever the library or a dependency has resources
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
  # aapt v1 rejects @id/x when a layout declares @+id/x only further down (aapt2 accepts it):
  # declare every @+id up front, in a folder of lowest priority.
  ids_res=$target/aar-ids/res
  rm -rf "$target/aar-ids" "$rdir"; mkdir -p "$ids_res/values" "$rdir"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$unpacked" --include='*.xml' \
      | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#' || true
    echo '</resources>'
  } > "$ids_res/values/ids.xml"
  res_args+=(-S "$ids_res")
  [ -n "$own_packages" ] && packages+=(${own_packages//:/ })
  extra=()
  if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
  fi
  # -S: the first folder wins; app first, then the AARs, then the ids
  "$aapt" package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" "${extra[@]}" \
    -J "$rdir" \
    -F "$ap.tmp"
  mv "$ap.tmp" "$ap"
fi

# ---- 3. Robolectric: where the manifest, resources and assets are ----
mkdir -p "$test_classes/com/android/tools"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$ap"
  echo "android_custom_package=$app_package"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  true
} > "$test_classes/com/android/tools/test_config.properties"
