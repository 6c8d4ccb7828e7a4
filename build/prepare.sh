#!/usr/bin/env bash
# Run by Maven at generate-sources: lays out the sources to compile, puts the AARs' classes on the
# class path and makes R with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. Sources: src/main/java less the files in build/excluded.txt, and the stand-ins in stubs/java.
mkdir -p "$target/src" "$target/r-src" "$target/classes"
grep -v '^\s*\(#\|$\)' "${EXCLUDED:-$root/build/excluded.txt}" | sed 's#^#/#' > "$target/excluded.rsync" || true
rsync -a --delete --delete-excluded --exclude-from="$target/excluded.rsync" "$root/src/main/java/" "$root/stubs/java/" "$target/src/"

# 2. Each AAR (copied to target/aar-files by Maven) is unpacked; its classes.jar goes into
# target/classes, so that it is on every class path.
for file in "$target"/aar-files/*.aar; do
    dir="$target/aar/$(basename "$file" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true; }
done
resdirs=()
packages=()
for aar in "$target"/aar/*/; do
    name=$(basename "$aar")
    if [ -f "$aar/classes.jar" ] && [ ! -f "$target/aar-unpacked/$name" ]; then
        unzip -qo "$aar/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" 2>/dev/null || true
        mkdir -p "$target/aar-unpacked" && touch "$target/aar-unpacked/$name"
    fi
    if [ -f "$aar/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # Debian's aapt links against API 29 and reads the older format: drop the API 31 attribute
        # android:lStar and the folders for API 31 and later, write <id> as <item type="id">, let styleables only name android: attrs,
        copy="$target/aar-res/$name"
        if [ ! -d "$copy" ]; then
            mkdir -p "$copy" && cp -r "$aar/res/." "$copy/"
            find "$copy" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
            grep -rl 'android:lStar' "$copy" | xargs -r sed -i '/android:lStar/d' || true
            find "$copy" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
                -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
            # and an id that a layout names before another layout makes it is made where it is named.
            find "$copy" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
        fi
        resdirs+=(-S "$copy")
    fi
done

# 3. R for the app's package, every package that the code imports R from, and the libraries.
app_packages=$(tr '\n' ':' < "$root/build/r-packages.txt" | sed 's/:$//')
lib_packages=$(printf '%s\n' "${packages[@]}" | sort -u | tr '\n' ':' | sed 's/:$//')
# Debian's aapt always numbers attr as type 0x01, but the app's tables pin attr at 0x7f04 and anim at
# 0x7f01: aapt reads a copy of public.xml with those two type ids exchanged, and swaptypes.py exchanges
# them back in the resource table, the compiled XML files and the R.java files.
res="$target/res-aapt"
gen="$target/r-new"
rm -rf "$res" "$gen" "$target/resources.ap_.new" && mkdir -p "$gen" && cp -r "$root/src/main/res" "$res"
sed -i -e 's/id="0x7f01/id="0x7fXX/' -e 's/id="0x7f04/id="0x7f01/' -e 's/id="0x7fXX/id="0x7f04/' "$res/values/public.xml"
if aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$res" "${resdirs[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_.new" \
    --extra-packages "$app_packages:$lib_packages"; then
    python3 "$root/build/swaptypes.py" "$target/resources.ap_.new" "$gen"
    # AndroidX core reads ColorStateListItem_android_lStar (android:lStar, 0x0101055c since API 31),
    # which aapt left out with the attribute: put it back in each R's styleable.
    find "$gen" -name R.java -print0 | xargs -0 python3 "$root/build/lstar.py"
    rm -rf "$target/r-src" && mv "$gen" "$target/r-src" && mv "$target/resources.ap_.new" "$target/resources.ap_"
elif [ -z "${AAPT_KEEP_GOING:-}" ]; then
    exit 1
fi

# 4. Robolectric reads the merged manifest and the resource package from here.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.galvidex.textfree
PROPS
