#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; run by the pom in generate-sources.

1. Unpacks the AARs that dependency:copy-dependencies put in target/aars/{main,test}: their classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes), their res/ into target/aar-res.
2. Pins the ids of the committed R classes (com.elvebex.app.R, androidx.fragment.R) in a generated public.xml,
   for each resource that is defined (aapt 1 refuses a public entry that isn't).
3. Runs Debian's aapt: the resource apk that Robolectric reads, and the libraries' own R classes.
4. Writes com/android/tools/test_config.properties, which points Robolectric at the manifest and the apk.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK_RES = sys.argv[1]
ROOT = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(ROOT, "target")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
COMMITTED_R = ["src/main/java/com/elvebex/app/R.java", "src/main/java/androidx/fragment/R.java"]
COMMITTED_R_PACKAGES = {"com.elvebex.app", "androidx.fragment"}
# aapt 1 gives attr type id 0x01 whatever public.xml says, so these committed ids cannot be matched.
UNPINNABLE_TYPES = {"attr", "anim", "styleable"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
              "bool": "bool", "drawable": "drawable", "string-array": "array", "integer-array": "array",
              "array": "array", "plurals": "plurals", "attr": "attr", "id": "id", "fraction": "fraction"}


def unpack_jars(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as inner, zipfile.ZipFile(inner) as jar:
                    jar.extractall(dest)


def unpack_res(aar, dest):
    """Extracts res/, adapting aapt2-only values for aapt 1; returns (res dir or None, package, has an R.txt)."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        has_r = bool(z.read("R.txt").strip()) if "R.txt" in z.namelist() else False
        members = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not members:
            return None, package, has_r
        z.extractall(dest, members)
    for values in glob.glob(os.path.join(dest, "res/values*/*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        text = text.replace('<attr name="android:lStar"/>', "")
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        with open(values, "w", encoding="utf-8") as f:
            f.write(text)
    return os.path.join(dest, "res"), package, has_r


def defined_resources(res_dirs):
    """(type, name) of every resource the res dirs define, names as R spells them, mapped to the XML name."""
    defined, plus_ids = {}, set()
    for res in res_dirs:
        for folder in os.listdir(res):
            res_type = folder.split("-")[0]
            for path in glob.glob(os.path.join(res, folder, "*")):
                if res_type != "values":
                    name = os.path.basename(path).split(".")[0]
                    defined[(res_type, name)] = name
                    if path.endswith(".xml"):
                        with open(path, encoding="utf-8") as f:
                            plus_ids.update(re.findall(r'@\+id/(\w+)', f.read()))
                    continue
                for element in ET.parse(path).getroot().iter():
                    value_type = element.get("type") if element.tag == "item" else VALUE_TAGS.get(element.tag)
                    if element.tag in ("enum", "flag"):  # an attr's enum and flag values are ids too
                        value_type = "id"
                    if value_type and element.get("name"):
                        name = element.get("name")
                        defined[(value_type, re.sub(r"[.:]", "_", name))] = name
    return defined, plus_ids


def committed_ids():
    for path in COMMITTED_R:
        res_type = None
        with open(os.path.join(ROOT, path), encoding="utf-8") as f:
            for line in f:
                match = re.search(r"class (\w+) \{", line)
                if match:
                    res_type = match.group(1)
                match = re.search(r"static int (\w+) = (\d+);", line)
                if match and res_type not in UNPINNABLE_TYPES:
                    yield res_type, match.group(1), int(match.group(2))


def write_public_xml(res_dirs, out_res):
    defined, plus_ids = defined_resources(res_dirs)
    lines = []
    for res_type, field, value in sorted(set(committed_ids()), key=lambda entry: entry[2]):
        if res_type == "id" and (res_type, field) not in defined and field in plus_ids:
            lines.append('    <item type="id" name="%s"/>' % field)
            defined[(res_type, field)] = field
        if (res_type, field) in defined:
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (res_type, defined[(res_type, field)], value))
    os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
    with open(os.path.join(out_res, "values/public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))


def main():
    classes, test_classes = os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes")
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars/main/*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    res_dirs, packages = [], []
    shutil.rmtree(os.path.join(TARGET, "aar-res"), ignore_errors=True)
    for aar in main_aars:
        unpack_jars(aar, classes)
        res, package, has_r = unpack_res(aar, os.path.join(TARGET, "aar-res", os.path.basename(aar)))
        if res:
            res_dirs.append(res)
        if has_r and package not in COMMITTED_R_PACKAGES:
            packages.append(package)
    for aar in glob.glob(os.path.join(TARGET, "aars/test/*.aar")):
        if os.path.basename(aar) not in main_names:
            unpack_jars(aar, test_classes)

    generated_res = os.path.join(TARGET, "generated-res")
    write_public_xml([APP_RES] + res_dirs, generated_res)
    r_out = os.path.join(TARGET, "generated-sources/r")
    os.makedirs(r_out, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK_RES,
               "-F", os.path.join(TARGET, "resources.ap_"), "-J", r_out,
               "--custom-package", packages[0], "--extra-packages", ":".join(packages[1:]),
               "-S", generated_res, "-S", APP_RES]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)

    config_dir = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elvebex.app\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_")))


if __name__ == "__main__":
    main()
