#!/usr/bin/env bash
# Makes R.java and the resource apk with Debian's aapt, as the Android build would.
# Usage: aapt.sh <aar dir> <R source dir> <test resource dir> <classes dir>
set -euo pipefail
aars=$1 gen=$2 testres=$3 classes=$4
base=$(cd "$(dirname "$0")" && pwd)

for kind in runtime test; do
    for aar in "$aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    done
done

packages=() resdirs=()
for dir in "$aars"/runtime/*/; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    mkdir -p "$classes" && (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
done

mkdir -p "$gen" "$testres/com/android/tools"
apk=$(dirname "$gen")/resources.ap_
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$apk"

cat > "$testres/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.brivora.bk350e
EOF
