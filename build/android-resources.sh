#!/usr/bin/env bash
# Puts the AAR dependencies that Maven copied to target/aar/<main|test> on the class path and, for
# main, links the app's and the libraries' resources with Debian's aapt: R classes go to
# target/generated-sources/r, the linked resources to target/resources.ap_ (read by Robolectric).
set -euo pipefail
kind=$1
aars=target/aar/$kind
classes=target/classes
[ "$kind" = test ] && classes=target/test-classes
mkdir -p "$classes"
res=() packages=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 wants <item type="id"> where newer tools write <id> in value files.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
[ "$kind" = main ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
