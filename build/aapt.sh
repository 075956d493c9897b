#!/bin/bash
# Puts the AARs' classes where javac and surefire see them, and makes R with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-aar-classes target/generated-sources/r
res=() packages=() n=0
for aar in $(tr : ' ' < target/test-aars.txt); do
    n=$((n + 1)) dir=target/aar/$n
    unzip -qqo "$aar" -d $dir
    classes=target/classes
    grep -qF "$aar" target/aars.txt || classes=target/test-aar-classes
    # a classes.jar that holds only META-INF makes unzip exit 11
    for jar in $dir/classes.jar $dir/libs/*.jar; do
        [ -f $jar ] && { unzip -qqo $jar -d $classes -x 'META-INF/*' || [ $? = 11 ]; }
    done
    [ $classes = target/classes ] || continue
    [ -n "$(ls -A $dir/res 2>/dev/null)" ] && res+=(-S $dir/res)
    [ -s $dir/R.txt ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J target/generated-sources/r --extra-packages $extra -F target/resources.ap_
