#!/bin/bash
# Build step (run by the pom): unpacks every AAR that Maven copied into target/aars, puts its
# classes on the class path (test-only AARs on the test class path), and links the app's resources
# with theirs through Debian's aapt into R.java (one R class a package) and target/res.ap_.
set -e
t=$1
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    case $n in androidx.test.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ -f "$d/res/values/values.xml" ]; then
        # Debian's aapt takes no <id name="x"/> in a values file.
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d/res/values/values.xml"
    fi
    case $n in androidx.test.*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/res.ap_"
